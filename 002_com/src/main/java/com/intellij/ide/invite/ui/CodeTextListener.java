package com.intellij.ide.invite.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to the join screen's code field for its panel. What the panel does on a change of the code sits behind its
 * hidden member lookup, so this listener only keeps the panel it was made for.
 */
class CodeTextListener implements DocumentListener {
  private final JoinSessionPanel panel;

  CodeTextListener(JoinSessionPanel panel) {
    this.panel = panel;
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
