package com.intellij.ide.licensing.codewithme;

/** A licence check that refused what it was handed, with the reason. */
public class ValidationException extends RuntimeException {
  public ValidationException(String message) {
    super(message);
  }
}
