// Stand-in for the IDE's theme-aware colour (host API, not fetched): the light-theme colour, with the dark one kept.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  private final int darkRgb;

  public JBColor(int rgb, int darkRgb) {
    super(rgb);
    this.darkRgb = darkRgb;
  }

  public JBColor(Color regular, Color dark) {
    this(regular.getRGB(), dark.getRGB());
  }

  public static final Color MAGENTA = new JBColor(0xFF00FF, 0xFF00FF);
  public static final Color PanelBackground = new JBColor(0xF7F8FA, 0x2B2D30);

  /** A theme colour by its key; the stand-in has no theme, so the fallback is used. */
  public static Color namedColor(String key, Color defaultColor) {
    return defaultColor;
  }

  public static JBColor namedColor(String key, JBColor defaultColor) {
    return defaultColor;
  }

  public static Color background() {
    return new JBColor(0xFFFFFF, 0x3C3F41);
  }

  /** The colour of separating borders. */
  public static Color border() {
    return new JBColor(0xD1D1D1, 0x323232);
  }

  public static Color foreground() {
    return new JBColor(0x000000, 0xBBBBBB);
  }

  public Color getDarkVariant() {
    return new Color(darkRgb);
  }
}
