package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;
import javax.swing.JButton;
import javax.swing.JEditorPane;

/**
 * Updates a consent panel's input card (details text, confirmation field and close button) as the remote state
 * changes. It is registered, and called, through the panel's hidden member lookup, so it only keeps what it was made for.
 */
final class InputStateUpdater {
  private final ConsentPanel panel;
  private final JEditorPane details;
  private final JBTextField prompt;
  private final JButton closeButton;

  InputStateUpdater(ConsentPanel panel, JEditorPane details, JBTextField prompt, JButton closeButton) {
    this.panel = panel;
    this.details = details;
    this.prompt = prompt;
    this.closeButton = closeButton;
  }
}
