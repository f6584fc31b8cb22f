package com.intellij.ide.licensing.codewithme;

/** A query whether an invocation names the given product. */
public final class StringArgument {
  private final String name;

  public StringArgument(String name) {
    this.name = name;
  }
}
