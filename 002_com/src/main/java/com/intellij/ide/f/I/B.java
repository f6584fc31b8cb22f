package com.intellij.ide.f.I;

/** A backend plug-in's descriptor as a licence session sees it; read through hidden member keys. */
public interface B {
}
