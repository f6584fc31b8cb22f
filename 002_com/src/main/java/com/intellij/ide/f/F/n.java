package com.intellij.ide.f.F;

/** Where a licence dialog page keeps what the user chose; read through hidden member keys. */
public interface n {
}
