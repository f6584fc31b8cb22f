package com.intellij.ide.f.B;

/** A session's internal client that queries the licence server. */
class q extends com.intellij.ide.f.u<Object> {
  final t owner;
  final com.intellij.ide.f.o session;
  final long key;

  q(t owner, com.intellij.ide.f.o session, long key) {
    this.owner = owner;
    this.session = session;
    this.key = key;
  }
}
