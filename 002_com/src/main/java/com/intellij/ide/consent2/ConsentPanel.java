package com.intellij.ide.consent2;

import com.intellij.openapi.Disposable;
import com.intellij.ui.components.JBPanel;

import java.awt.BorderLayout;

/**
 * The centre of the licence/consent dialog: the consent the session's state asks for, told to the dialog's view. What
 * it shows is read through hidden member keys.
 */
final class ConsentPanel extends JBPanel<ConsentPanel> implements Disposable {
  final long key;
  final SessionState sessionState;
  final ConsentView view;

  ConsentPanel(long key, SessionState sessionState, ConsentView view) {
    setLayout(new BorderLayout());
    this.key = key;
    this.sessionState = sessionState;
    this.view = view;
  }

  @Override
  public void dispose() {
  }
}
