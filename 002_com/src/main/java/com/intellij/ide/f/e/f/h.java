package com.intellij.ide.f.e.f;

/** A panel a licence dialog page may hold; read through hidden member keys. */
interface h {
}
