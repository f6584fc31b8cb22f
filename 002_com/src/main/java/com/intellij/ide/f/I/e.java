package com.intellij.ide.f.I;

/** A session's licence-ticket location: its key and the session value it is stored under. */
public class e {
  final long key;
  final String session;

  public e(long key, String session) {
    this.key = key;
    this.session = session;
  }
}
