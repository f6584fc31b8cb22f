package com.intellij.ide.f.h;

/** A licence state the licensing gates select for a session; read through hidden member keys. */
public interface o {
}
