package com.intellij.ide.consent;

/** The handle a registered session component is reached through; it yields the component's token. */
public interface ComponentHandle {
}
