package com.intellij.ide.f.B;

/** A session's internal client for a guest session. */
class n extends com.intellij.ide.f.u<Object> {
  final com.intellij.ide.f.o session;
  final long key;
  final t owner;

  n(com.intellij.ide.f.o session, long key, t owner) {
    this.session = session;
    this.key = key;
    this.owner = owner;
  }
}
