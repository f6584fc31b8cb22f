package com.intellij.ide.f;

/** A licence session's state holder for its client session. */
public class w {
  final long key;
  final Y session;

  public w(long key, Y session) {
    this.key = key;
    this.session = session;
  }
}
