package com.intellij.ide.consent.common;

import com.intellij.ide.consent.ConfigStore;
import javax.swing.JPanel;

/** The footer row at the bottom of a consent screen, for the screen's settings store. */
public class FooterPanel extends JPanel {
  private final ConfigStore store;

  public FooterPanel(long key, ConfigStore store) {
    this.store = store;
  }
}
