package com.intellij.ide.codewithme;

import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.support.BuildInfoSource;

/** The host product's own build information source for its client session. */
final class PluginLoader implements BuildInfoSource {
  final ClientSession session;
  final long key;

  PluginLoader(char keyHigh, ClientSession session, int keyMid, short keyLow) {
    this.session = session;
    this.key = ((long) keyHigh) << 48 | ((long) keyMid) << 32 >>> 16 | ((long) keyLow) << 48 >>> 48;
  }
}
