package com.intellij.ide.consent;

/**
 * The remote side of a consent screen: ConsentPanel checks that it is active, confirms, retries and closes it, all
 * through its hidden member lookup, so no member of it is called by name.
 */
public interface RemoteComponentProxy {
}
