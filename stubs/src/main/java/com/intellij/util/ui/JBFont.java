// Stand-in for the IDE's scaled font (host API, not fetched): only the members this project calls, over a plain AWT font.
package com.intellij.util.ui;

import java.awt.Font;
import javax.swing.UIManager;

public class JBFont extends Font {
  private JBFont(Font font) {
    super(font);
  }

  public static JBFont regular() {
    Font font = UIManager.getFont("Label.font");
    return new JBFont(font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 13));
  }

  public static JBFont medium() {
    return new JBFont(regular().deriveFont(regular().getSize2D() - JBUI.scale(1f)));
  }

  /** The first-level heading font: regular, bold and bigger. */
  public static JBFont h1() {
    return regular().biggerOn(9).asBold();
  }

  public JBFont biggerOn(float size) {
    return new JBFont(deriveFont(getSize2D() + JBUI.scale(size)));
  }

  public JBFont lessOn(float size) {
    return new JBFont(deriveFont(getSize2D() - JBUI.scale(size)));
  }

  public JBFont asBold() {
    return new JBFont(deriveFont(BOLD));
  }
}
