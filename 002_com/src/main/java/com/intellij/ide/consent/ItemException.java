package com.intellij.ide.consent;

/** The licence of a session item could not be ensured. */
public class ItemException extends Exception {
}
