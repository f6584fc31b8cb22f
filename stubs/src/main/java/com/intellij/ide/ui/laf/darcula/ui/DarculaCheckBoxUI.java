// Stand-in for the IDE's check-box look (host API, not fetched): Swing's basic check box, with where its text lies.
package com.intellij.ide.ui.laf.darcula.ui;

import java.awt.Insets;
import java.awt.Rectangle;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicCheckBoxUI;

public class DarculaCheckBoxUI extends BasicCheckBoxUI {
  /** Where the check box's text is drawn, laid out as Swing lays out a labelled icon. */
  public Rectangle getTextRect(JCheckBox checkBox) {
    Insets insets = checkBox.getInsets();
    Rectangle view = new Rectangle(insets.left, insets.top, checkBox.getWidth() - insets.left - insets.right,
                                   checkBox.getHeight() - insets.top - insets.bottom);
    Rectangle icon = new Rectangle();
    Rectangle text = new Rectangle();
    SwingUtilities.layoutCompoundLabel(checkBox, checkBox.getFontMetrics(checkBox.getFont()), checkBox.getText(),
                                       getDefaultIcon(), checkBox.getVerticalAlignment(), checkBox.getHorizontalAlignment(),
                                       checkBox.getVerticalTextPosition(), checkBox.getHorizontalTextPosition(), view, icon, text,
                                       checkBox.getIconTextGap());
    return text;
  }
}
