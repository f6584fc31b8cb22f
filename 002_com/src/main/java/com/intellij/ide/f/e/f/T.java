package com.intellij.ide.f.e.f;

/** What a licence dialog page subscribes to; read through hidden member keys. */
interface T {
}
