package com.intellij.ide.f;

/** A licence session's ticket store; read through hidden member keys. */
public interface G {
}
