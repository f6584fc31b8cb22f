package com.intellij.ide.consent;

/** Where a session's consent settings are kept; the session service and the consent screens read it. */
public interface ConfigStore {
}
