package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

/**
 * Updates a consent panel's confirmation field as the remote state changes. It is registered, and called, through the
 * panel's hidden member lookup, so it only keeps what it was made for.
 */
final class PromptUpdater {
  private final ConsentPanel panel;
  private final JBTextField prompt;

  PromptUpdater(ConsentPanel panel, JBTextField prompt) {
    this.panel = panel;
    this.prompt = prompt;
  }
}
