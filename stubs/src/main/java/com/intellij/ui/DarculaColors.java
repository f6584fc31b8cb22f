// Stand-in for the IDE's dark-theme palette (host API, not fetched): only the colours this project names.
package com.intellij.ui;

import java.awt.Color;

public final class DarculaColors {
  public static final Color BLUE = new Color(0x589DF6);

  private DarculaColors() {}
}
