package com.intellij.ide.f.e.f;

/** An entry's id on a licence dialog page, with its licence kind; read through hidden member keys. */
interface Id {
}
