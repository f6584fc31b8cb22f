package com.intellij.ide.codewithme;

/** A licence entry query: the coded value stored under an entry's name (answered through key-based reflection). */
final class CodedValue {
  private final String name;
  private final long key;

  CodedValue(char keyHigh, String name, int keyMid, short keyLow) {
    this.name = name;
    this.key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
  }
}
