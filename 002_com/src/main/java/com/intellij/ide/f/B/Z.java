package com.intellij.ide.f.B;

/** A session's internal client for a host session. */
class Z extends com.intellij.ide.f.u<Object> {
  final com.intellij.ide.f.o session;
  final long key;

  Z(com.intellij.ide.f.o session, long key) {
    this.session = session;
    this.key = key;
  }
}
