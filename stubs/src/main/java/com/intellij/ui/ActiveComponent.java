// Stand-in for the IDE's active header component (host API, not fetched).
package com.intellij.ui;

import javax.swing.JComponent;

public interface ActiveComponent {
  JComponent getComponent();
}
