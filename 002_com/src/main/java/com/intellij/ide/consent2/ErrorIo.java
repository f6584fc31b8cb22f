package com.intellij.ide.consent2;

/** Where the licensing screens write their errors. */
public class ErrorIo {
}
