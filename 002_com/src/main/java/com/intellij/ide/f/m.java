package com.intellij.ide.f;

/** A licence session's owner: what the licensing gates ask whether it blocks a session; read through hidden member keys. */
public interface m {
}
