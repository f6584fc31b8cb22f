package com.intellij.ide.invite.settings;

import com.intellij.ide.remote.proxy.ConsentText;
import com.intellij.ui.components.JBPanel;

/** The panel that shows a consent text on the invite screens. */
public final class ConsentTextPanel extends JBPanel<ConsentTextPanel> {
  private final ConsentText text;

  public ConsentTextPanel(long key, ConsentText text) {
    this.text = text;
  }
}
