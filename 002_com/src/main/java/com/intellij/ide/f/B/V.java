package com.intellij.ide.f.B;

/** The client's licence session service: opens and releases one licence session a host; reached through hidden member keys. */
public interface V {
}
