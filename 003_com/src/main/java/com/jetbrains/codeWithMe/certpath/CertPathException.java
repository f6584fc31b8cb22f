package com.jetbrains.codeWithMe.certpath;

/** A signed token or its certificate path could not be verified. */
public class CertPathException extends Exception {
  public CertPathException(String message) {
    super(message);
  }
}
