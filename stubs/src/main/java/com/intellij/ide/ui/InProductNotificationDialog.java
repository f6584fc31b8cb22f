// Stand-in for the IDE's in-product notification dialog (host API, not fetched): the host's in-product dialogs
// are not rebuilt, so they are never enabled and callers fall back to a notification balloon.
package com.intellij.ide.ui;

import java.awt.Component;

public class InProductNotificationDialog {
  public InProductNotificationDialog(Component parent, int id, long time) {
  }

  public static boolean enabled() {
    return false;
  }

  public void show() {
  }

  public void handleAction() {
  }
}
