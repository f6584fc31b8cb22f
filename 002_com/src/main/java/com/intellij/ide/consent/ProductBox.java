package com.intellij.ide.consent;

import com.intellij.ui.components.JBBox;

/** The row of product buttons on a consent screen, laid out along the given axis. */
final class ProductBox extends JBBox {
  ProductBox(int axis) {
    super(axis);
    setOpaque(false);
  }
}
