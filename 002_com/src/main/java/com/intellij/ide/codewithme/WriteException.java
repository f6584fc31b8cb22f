package com.intellij.ide.codewithme;

/** A failure to write a client's licence or consent state. */
public class WriteException extends Exception {
}
