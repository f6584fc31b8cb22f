// Stand-in for the IDE's JBPanel (host API, not fetched): only the members this project calls, over a plain Swing panel.
package com.intellij.ui.components;

import javax.swing.JPanel;

public class JBPanel<T extends JBPanel<?>> extends JPanel {
  public JBPanel() {
  }
}
