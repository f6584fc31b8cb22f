package com.intellij.ide.f;

/** Listens for the licence token a session's current handler applies. */
public interface T {
}
