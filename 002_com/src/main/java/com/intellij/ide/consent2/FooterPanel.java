package com.intellij.ide.consent2;

import com.intellij.ide.remote.proxy.ItemSource;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/** The confirm dialog's footer, left of its buttons, over the dialog's items. */
final class FooterPanel extends JPanel {
  private final ItemSource source;

  FooterPanel(long key, ItemSource source) {
    super(new BorderLayout());
    this.source = source;
  }
}
