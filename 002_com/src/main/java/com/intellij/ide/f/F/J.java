package com.intellij.ide.f.F;

/** A kind of licence a dialog page offers; its kinds are constants read through hidden member keys. */
public interface J {
}
