package com.intellij.ide.codewithme;

/** The obfuscator's opaque-predicate flag: one static word, 0 in every normal run, read under several names. */
public final class FeatureFlags {
  private static int flag;

  private FeatureFlags() {}

  public static int mode() { return flag; }

  public static int state() { return flag; }

  public static int flowFlag() { return flag; }

  public static int branchFlag() { return flag; }

  public static int primaryFlag() { return flag; }

  public static int secondaryFlag() { return flag; }

  public static int getLockState() { return flag; }

  public static int getDebugState() { return flag; }
}
