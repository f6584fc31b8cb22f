package com.intellij.ide.consent2;

import com.intellij.ide.remote.proxy.ConsentText;
import com.intellij.ui.components.JBPanel;

/** The panel beside a consent check box that shows the option's consent text. */
public final class BasePanel extends JBPanel<BasePanel> {
  private final ConsentText text;

  public BasePanel(long key, ConsentText text) {
    this.text = text;
  }
}
