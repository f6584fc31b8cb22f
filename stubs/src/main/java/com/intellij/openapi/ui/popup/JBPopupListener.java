// Stand-in for the IDE's popup listener (host API, not fetched).
package com.intellij.openapi.ui.popup;

public interface JBPopupListener {
  default void beforeShown(JBPopup popup) {}
  default void onClosed(JBPopup popup, boolean ok) {}
}
