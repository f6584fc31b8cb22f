package com.intellij.ide.codewithme;

import com.intellij.ide.consent2.ClientEvent;

/** The account read back from the stored preferences, kept as the context's account until a fresh one arrives. */
final class CachedClientEvent implements ClientEvent {
  private final ClientEvent account;
  private final long key;

  CachedClientEvent(ClientEvent account, long key) {
    this.account = account;
    this.key = key;
  }
}
