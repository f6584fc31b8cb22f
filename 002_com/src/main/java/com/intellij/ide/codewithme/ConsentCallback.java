package com.intellij.ide.codewithme;

/** Called back when a consent session ends; it carries the account event the context takes over. */
public interface ConsentCallback {
}
