package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;
import java.awt.event.KeyAdapter;

/**
 * Listens to the keys typed into a consent panel's confirmation field. What the panel does on a key sits behind its
 * hidden member lookup, so this listener only keeps what it was made for.
 */
final class PromptKeyListener extends KeyAdapter {
  private final ConsentPanel panel;
  private final JBTextField prompt;

  PromptKeyListener(ConsentPanel panel, JBTextField prompt) {
    this.panel = panel;
    this.prompt = prompt;
  }
}
