package com.intellij.ide.codewithme;

/** The licence checker that owns the plug-in set tracker and per-client states; its opaque-predicate words are 0 in every normal run. */
public class FlagChecker {
  private static int flag;

  static int primaryFlag() { return flag; }

  static int secondaryFlag() { return flag; }
}
