package com.intellij.ide.f.e.f;

/** A value a licence dialog page is told of; read through hidden member keys. */
interface o {
}
