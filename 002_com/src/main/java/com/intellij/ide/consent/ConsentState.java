package com.intellij.ide.consent;

import com.intellij.ide.support.Element2;

/** What a client has consented to in a session; it yields the client's consent token. */
public class ConsentState {
  final long key;
  final ClientSession client;
  final Element2 item;
  final boolean enabled;
  final boolean checked;

  public ConsentState(long key, ClientSession client) {
    this(key, client, null, false, false);
  }

  public ConsentState(long key, ClientSession client, Element2 item, boolean enabled, boolean checked) {
    this.key = key;
    this.client = client;
    this.item = item;
    this.enabled = enabled;
    this.checked = checked;
  }
}
