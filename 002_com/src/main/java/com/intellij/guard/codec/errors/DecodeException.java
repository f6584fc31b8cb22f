package com.intellij.guard.codec.errors;

/** A value that can't be decoded; unchecked, as its callers catch it around calls that don't declare it. */
public class DecodeException extends RuntimeException {
}
