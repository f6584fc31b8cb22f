// Stand-in for the IDE's scaled dimension (host API, not fetched): a size given in unscaled pixels, stored scaled.
package com.intellij.util.ui;

import java.awt.Dimension;

public class JBDimension extends Dimension {
  public JBDimension(int width, int height) {
    super(JBUI.scale(width), JBUI.scale(height));
  }
}
