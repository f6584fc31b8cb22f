// Stand-in for the IDE's HTML style sheets (host API, not fetched): only the members this project calls.
package com.intellij.util.ui;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public final class StyleSheetUtil {
  private StyleSheetUtil() {
  }

  /** Swing's default HTML style sheet. */
  public static StyleSheet getDefaultStyleSheet() {
    return new HTMLEditorKit().getStyleSheet();
  }

  /** A style sheet of the given CSS rules. */
  public static StyleSheet loadStyleSheet(String css) {
    StyleSheet sheet = new StyleSheet();
    sheet.addRule(css);
    return sheet;
  }
}
