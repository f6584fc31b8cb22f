package com.intellij.ide.remote.proxy;

/** The flag settings screen's model. */
public interface Flags extends Listener {
}
