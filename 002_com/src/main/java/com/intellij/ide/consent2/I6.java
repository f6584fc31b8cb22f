package com.intellij.ide.consent2;

/** The host of the licence dialog's pages: what a page asks to show, close or go on; read through hidden member keys. */
public interface I6 {
}
