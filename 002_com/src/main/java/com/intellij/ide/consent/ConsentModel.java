package com.intellij.ide.consent;

import com.intellij.ide.codewithme.ConsentContext;
import com.intellij.ide.codewithme.ConsentSource;

/**
 * The consent settings of one consent request, for the feedback and config dialogs: ConsentDialogs hands it on where
 * a {@link ConfigStore} is taken, so it implements one.
 */
final class ConsentModel implements ConfigStore {
  private final ConsentContext context;
  private final ConsentSource source;

  ConsentModel(ConsentContext context, ConsentSource source) {
    this.context = context;
    this.source = source;
  }
}
