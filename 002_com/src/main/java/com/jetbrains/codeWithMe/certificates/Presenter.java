package com.jetbrains.codeWithMe.certificates;

/** Thrown when a certificate can't be trusted; carries the validator that refused it. */
public class Presenter extends Exception {
  private final transient Object source;

  public Presenter(Object source, String message) {
    super(message);
    this.source = source;
  }
}
