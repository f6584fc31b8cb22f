package com.intellij.ide.remote.proxy;

/**
 * A key of a session model's property (the value type is {@code T}). Its static mode is the switch the obfuscated
 * callers branch on: 0 until something sets it.
 */
public final class RemoteIO<T> {
  private static volatile int mode;

  public static int flag() {
    return mode;
  }

  public static int mode() {
    return mode;
  }

  public static int checkFlag() {
    return mode;
  }

  public static int checkFlagAlt() {
    return mode;
  }

  public static int checkState() {
    return mode;
  }

  public static int flowState() {
    return mode;
  }
}
