package com.intellij.ide.f.B;

/** A session's internal client that serves a cached licence. */
class z extends com.intellij.ide.f.u<Object> {
  final long key;
  final com.intellij.ide.f.o session;
  final t owner;

  z(long key, com.intellij.ide.f.o session, t owner) {
    this.key = key;
    this.session = session;
    this.owner = owner;
  }
}
