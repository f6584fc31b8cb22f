// Stand-in for the IDE's separator line with a caption (host API, not fetched): only the members this project calls,
// drawn with Swing.
package com.intellij.ui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import javax.swing.JComponent;

public class SeparatorWithText extends JComponent {
  private String caption;
  private boolean captionCentered;

  public void setCaption(String caption) {
    this.caption = caption;
    revalidate();
    repaint();
  }

  public void setCaptionCentered(boolean captionCentered) {
    this.captionCentered = captionCentered;
    repaint();
  }

  @Override
  public Dimension getPreferredSize() {
    FontMetrics metrics = getFontMetrics(getFont());
    int width = caption == null ? 0 : metrics.stringWidth(caption);
    return new Dimension(width, metrics.getHeight());
  }

  @Override
  protected void paintComponent(Graphics g) {
    FontMetrics metrics = g.getFontMetrics(getFont());
    int y = getHeight() / 2;
    g.setColor(JBColor.gray);
    if (caption == null || caption.isEmpty()) {
      g.drawLine(0, y, getWidth(), y);
      return;
    }
    int textWidth = metrics.stringWidth(caption);
    int x = captionCentered ? (getWidth() - textWidth) / 2 : 0;
    g.drawLine(0, y, Math.max(0, x - 4), y);
    g.drawLine(x + textWidth + 4, y, getWidth(), y);
    g.setColor(getForeground());
    g.setFont(getFont());
    g.drawString(caption, x, (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
  }
}
