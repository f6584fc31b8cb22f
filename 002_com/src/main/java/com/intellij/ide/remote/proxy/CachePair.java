package com.intellij.ide.remote.proxy;

/** A loaded consent: the entry it came from and what it yielded (a licensed asset or a token). */
final class CachePair {
  private final Object entry;
  private final Object value;

  CachePair(Object entry, Object value) {
    this.entry = entry;
    this.value = value;
  }
}
