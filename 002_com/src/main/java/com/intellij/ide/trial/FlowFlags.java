package com.intellij.ide.trial;

/** The obfuscator's opaque-predicate word for the trial files: an array that is absent in every normal run. */
public final class FlowFlags {
  private static String[] flags;

  private FlowFlags() {}

  public static String[] flags() {
    return flags;
  }
}
