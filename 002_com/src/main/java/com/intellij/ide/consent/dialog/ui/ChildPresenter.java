package com.intellij.ide.consent.dialog.ui;

import javax.swing.JPanel;
import java.awt.BorderLayout;

/** The component that presents a dialog's content as its main component (made and configured through the hidden lookup). */
public class ChildPresenter extends JPanel {
  public ChildPresenter() {
    super(new BorderLayout());
  }
}
