package com.intellij.ide.licensing;

/** A counter the obfuscated screens read and write as one of their opaque predicates. */
public final class StateCounter {
  private static int value;

  private StateCounter() {
  }

  public static int get() {
    return value;
  }

  public static void set(int newValue) {
    value = newValue;
  }
}
