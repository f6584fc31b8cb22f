package com.intellij.ide.consent;

/** Called back when a registration is updated. */
public interface Update2 {
}
