package com.intellij.ide.f;

/** A licensing session's client side: what a licence session is opened for; read through hidden member keys. */
public interface Y {
}
