package com.intellij.ide.f;

/** What a licence session is started with; read through hidden member keys. */
public interface X {
}
