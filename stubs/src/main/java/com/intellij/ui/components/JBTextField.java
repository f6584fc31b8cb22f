// Stand-in for the IDE's text field (host API, not fetched): only the members this project calls, over a Swing
// JTextField that paints its empty-state text while it holds no text.
package com.intellij.ui.components;

import com.intellij.util.ui.ComponentWithEmptyText;
import com.intellij.util.ui.StatusText;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.JTextField;

public class JBTextField extends JTextField implements ComponentWithEmptyText {
  private final StatusText emptyText = new StatusText();

  public JBTextField() {
  }

  public JBTextField(int columns) {
    super(columns);
  }

  @Override
  public StatusText getEmptyText() {
    return emptyText;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (getText().isEmpty() && !emptyText.getText().isEmpty()) {
      Insets insets = getInsets();
      g.setColor(getDisabledTextColor());
      g.drawString(emptyText.getText(), insets.left, insets.top + g.getFontMetrics().getAscent());
    }
  }
}
