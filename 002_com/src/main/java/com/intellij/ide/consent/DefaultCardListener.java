package com.intellij.ide.consent;

/**
 * Follows the card state of the default consent model for its panel. It is registered, and called, through the panel's hidden member lookup,
 * so it only keeps the panel it was made for.
 */
final class DefaultCardListener {
  private final ConsentPanel panel;

  DefaultCardListener(ConsentPanel panel) {
    this.panel = panel;
  }
}
