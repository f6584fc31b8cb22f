package com.intellij.ide.consent2;

import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** The prompt before a session's consent dialog; its exit code tells the licence flow whether to go on. */
final class ConsentPromptDialog extends DialogWrapper {
  private final SessionState session;

  ConsentPromptDialog(char keyHigh, int keyMiddle, SessionState session, short keyLow) {
    super(null, true, IdeModalityType.IDE);
    this.session = session;
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JPanel();
  }
}
