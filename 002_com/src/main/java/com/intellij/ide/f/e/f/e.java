package com.intellij.ide.f.e.f;

/** A member of a licence dialog page's set; read through hidden member keys. */
interface e {
}
