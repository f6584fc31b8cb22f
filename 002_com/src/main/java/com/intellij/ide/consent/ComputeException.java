package com.intellij.ide.consent;

/** A session component's computation failed. */
public class ComputeException extends Exception {
}
