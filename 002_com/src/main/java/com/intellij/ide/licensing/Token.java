package com.intellij.ide.licensing;

/** A licence key that failed its checks; nothing is made from it. */
public class Token extends Exception {
  private final long key;

  public Token(String message, long key) {
    super(message);
    this.key = key;
  }
}
