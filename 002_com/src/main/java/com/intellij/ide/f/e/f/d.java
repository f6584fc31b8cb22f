package com.intellij.ide.f.e.f;

import com.intellij.ide.consent2.I6;

/** A licence dialog page shown in a page host. */
abstract class d {
  final long key;
  final I6 host;

  d(char keyHigh, int keyMiddle, short keyLow, I6 host) {
    this.key = (long)keyHigh << 48 | (long)keyMiddle << 32 >>> 16 | (long)keyLow << 48 >>> 48;
    this.host = host;
  }
}
