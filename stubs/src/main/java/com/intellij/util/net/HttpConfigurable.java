// Stand-in for the IDE's HTTP proxy settings (host API, not fetched): only the members this project calls.
// The host's settings dialog is not rebuilt: nothing is shown and nothing is changed.
package com.intellij.util.net;

import javax.swing.JComponent;

public final class HttpConfigurable {
  private HttpConfigurable() {}

  public static boolean editConfigurable(JComponent parent) {
    return false;
  }
}
