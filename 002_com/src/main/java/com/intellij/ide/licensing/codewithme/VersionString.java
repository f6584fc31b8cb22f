package com.intellij.ide.licensing.codewithme;

/** A session id read as a version (its parts are read through key-based reflection). */
public final class VersionString {
  private final String text;

  public VersionString(String text) {
    this.text = text;
  }
}
