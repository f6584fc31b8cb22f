package com.intellij.ide.consent2;

/** A session's licence-ticket store at its location. */
public class Q implements com.intellij.ide.f.G {
  final long key;
  final com.intellij.ide.f.I.e location;

  public Q(long key, com.intellij.ide.f.I.e location) {
    this.key = key;
    this.location = location;
  }
}
