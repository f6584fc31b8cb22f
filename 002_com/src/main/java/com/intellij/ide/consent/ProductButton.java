package com.intellij.ide.consent;

import javax.swing.JButton;

/** One product's icon button on a consent screen; its panel sets its icon and action. */
final class ProductButton extends JButton {
  private final ConsentPanel panel;

  ProductButton(ConsentPanel panel) {
    this.panel = panel;
  }
}
