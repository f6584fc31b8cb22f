package com.intellij.ide.f.e.f;

import com.intellij.ide.consent2.I6;

/** A licence dialog page's model: the frame, client session, dialog state, choice store and page host it is made for. */
abstract class Y {
  final com.intellij.ide.f.m frame;
  final com.intellij.ide.f.Y session;
  final long key;
  final com.intellij.ide.consent2.Y state;
  final com.intellij.ide.f.F.n store;
  final I6 host;

  Y(com.intellij.ide.f.m frame, com.intellij.ide.f.Y session, char keyHigh, int keyMiddle, short keyLow,
    com.intellij.ide.consent2.Y state, com.intellij.ide.f.F.n store, I6 host) {
    this.frame = frame;
    this.session = session;
    this.key = (long)keyHigh << 48 | (long)keyMiddle << 32 >>> 16 | (long)keyLow << 48 >>> 48;
    this.state = state;
    this.store = store;
    this.host = host;
  }
}
