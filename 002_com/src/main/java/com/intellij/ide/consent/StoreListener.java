package com.intellij.ide.consent;

/**
 * Follows the consent settings store for its panel. It is registered, and called, through the panel's hidden member lookup,
 * so it only keeps the panel it was made for.
 */
final class StoreListener {
  private final ConsentPanel panel;

  StoreListener(ConsentPanel panel) {
    this.panel = panel;
  }
}
