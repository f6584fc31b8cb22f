// Stand-in for the IDE's browser launcher (host API, not fetched): only the members this project calls.
package com.intellij.ide;

import java.awt.Desktop;
import java.net.URI;

public final class BrowserUtil {
  private BrowserUtil() {}

  /** Opens the address in the system browser where the desktop has one; else does nothing. */
  public static void browse(String url) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(URI.create(url));
      }
    } catch (java.io.IOException ignored) {
    }
  }
}
