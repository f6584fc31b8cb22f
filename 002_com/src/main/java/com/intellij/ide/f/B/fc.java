package com.intellij.ide.f.B;

/** A licence token a listener could not apply. */
class fc extends Exception {
}
