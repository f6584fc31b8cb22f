// Stand-in for the IDE's theme-aware colour (host API, not fetched): the light-theme colour, with the dark one kept.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor MAGENTA = new JBColor(Color.MAGENTA, Color.MAGENTA);

  private final int darkRgb;

  public JBColor(int rgb, int darkRgb) {
    super(rgb);
    this.darkRgb = darkRgb;
  }

  public JBColor(Color regular, Color dark) {
    this(regular.getRGB(), dark.getRGB());
  }

  public Color getDarkVariant() {
    return new Color(darkRgb);
  }
}
