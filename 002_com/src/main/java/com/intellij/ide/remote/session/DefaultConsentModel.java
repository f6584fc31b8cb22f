package com.intellij.ide.remote.session;

import com.intellij.ide.codewithme.ConsentSource;
import com.intellij.ide.remote.codewithme.ConsentState;

/** The consent model made from a configuration's state and a consent source. */
public final class DefaultConsentModel implements ConsentModel {
  private final ConsentState state;
  private final ConsentSource source;

  public DefaultConsentModel(ConsentState state, ConsentSource source) {
    this.state = state;
    this.source = source;
  }
}
