package com.jetbrains.codeWithMe.certificates;

/** Thrown when a certificate of a trusted chain is on a revocation list; carries the validator that found it. */
public class RevokedException extends Exception {
  private final transient Object source;

  public RevokedException(Object source, String message) {
    super(message);
    this.source = source;
  }
}
