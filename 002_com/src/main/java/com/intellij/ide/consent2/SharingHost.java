package com.intellij.ide.consent2;

import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** The notice the licence flow shows before the consent dialog when the session shares an item: its text. */
final class SharingHost extends DialogWrapper {
  private final String text;

  SharingHost(String text, long key) {
    super(null, true, IdeModalityType.IDE);
    this.text = text;
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JLabel(text);
  }
}
