package com.intellij.ide.f.e;

/** The licensing session the gates in {@link A} check and show: its client handle and licence token; read through hidden member keys. */
public interface Y {
}
