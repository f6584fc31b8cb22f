package com.intellij.ide.codewithme;

/** A licence key's text as the key checks query it (the queries are answered through key-based reflection). */
public final class SessionHandle {
  private final long key;
  private final Object source;

  SessionHandle(long key, Object source) {
    this.key = key;
    this.source = source;
  }
}
