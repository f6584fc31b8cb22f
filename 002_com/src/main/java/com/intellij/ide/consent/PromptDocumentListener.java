package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to a consent panel's confirmation field. What the panel does on a change of the text sits behind its
 * hidden member lookup, so this listener only keeps what it was made for.
 */
final class PromptDocumentListener implements DocumentListener {
  private final ConsentPanel panel;
  private final JBTextField prompt;

  PromptDocumentListener(ConsentPanel panel, JBTextField prompt) {
    this.panel = panel;
    this.prompt = prompt;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
  }
}
