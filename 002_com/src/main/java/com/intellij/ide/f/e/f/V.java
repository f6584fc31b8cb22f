package com.intellij.ide.f.e.f;

/** A licence dialog page that offers an action; read through hidden member keys. */
interface V {
}
