package com.intellij.ide.consent2;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

/** The arrow beside the subscription tips link: a clickable icon that toggles the details. */
final class ArrowIcon extends JLabel {
  ArrowIcon(Icon icon, Runnable toggle) {
    super(icon);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        toggle.run();
      }
    });
  }
}
