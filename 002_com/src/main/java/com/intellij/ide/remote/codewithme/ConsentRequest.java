package com.intellij.ide.remote.codewithme;

import com.intellij.ide.remote.ui.ConsentSettings;
import java.util.List;

/** A request to the primary consent entry: its settings, who authenticates it, and the items asked for. */
public final class ConsentRequest {
  private final ConsentSettings settings;
  private final AuthProvider provider;
  private final List<?> items;

  public ConsentRequest(long key, ConsentSettings settings, AuthProvider provider, List<?> items) {
    this.settings = settings;
    this.provider = provider;
    this.items = items;
  }
}
