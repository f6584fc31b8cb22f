// Stand-in for the IDE's application UI helpers (host API, not fetched): only the members this project calls. The
// host's application icon is the product's; the stand-in host has none.
package com.intellij.ui;

import com.intellij.ui.scale.ScaleContext;
import javax.swing.Icon;

public final class AppUIUtil {
  private AppUIUtil() {
  }

  /** The application's icon at this size, or null where the host has no icon. */
  public static Icon loadApplicationIcon(ScaleContext context, int size) {
    return null;
  }
}
