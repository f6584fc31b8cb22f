// Stand-in for the IDE's popups (host API, not fetched): a popup around some content, and its listener.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

public interface JBPopup {
  JComponent getContent();
  boolean isVisible();
  void cancel();
}
