package com.intellij.ide.f;

/** A licence session's request options; read through hidden member keys. */
public interface o {
}
