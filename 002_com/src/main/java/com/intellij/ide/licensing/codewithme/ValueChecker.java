package com.intellij.ide.licensing.codewithme;

/** A query on an invocation's entries: whether its build is newer than the licence allows, or a named check holds. */
public final class ValueChecker {
  private final String name;

  public ValueChecker() {
    this(null);
  }

  public ValueChecker(String name) {
    this.name = name;
  }
}
