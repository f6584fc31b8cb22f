package com.intellij.ide.f.B;

/** A session's handler that can be deactivated when another becomes current. */
abstract class X extends com.intellij.ide.f.u<Object> {
}
