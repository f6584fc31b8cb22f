package com.intellij.ide.codewithme;

/** A paid plug-in's licence delegate with its session bindings; its opaque-predicate words are 0 in every normal run. */
public class DelegateEntry {
  private static int flag;

  static int controlFlag() { return flag; }

  static int errorFlag() { return flag; }
}
