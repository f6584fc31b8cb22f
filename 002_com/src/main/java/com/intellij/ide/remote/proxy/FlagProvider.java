package com.intellij.ide.remote.proxy;

/** The kinds of message a screen model shows in its banner; an error wins over info. */
public enum FlagProvider {
  ERROR, INFO;

  /** The switch the obfuscated callers branch on: 0 until something sets it. */
  private static volatile int mode;

  public static int flag() {
    return mode;
  }

  public static int flagValue() {
    return mode;
  }
}
