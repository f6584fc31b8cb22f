package com.intellij.ide.licensing.codewithme;

/** A licence check that refused what it was handed. */
public class ValidationFailure extends RuntimeException {
}
