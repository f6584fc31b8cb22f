package com.intellij.ide.codewithme;

/** The obfuscator's opaque-predicate word of the session classes; 0 in every normal run. */
final class ControlFlags {
  private static int flag;

  private ControlFlags() {}

  static int value() { return flag; }
}
