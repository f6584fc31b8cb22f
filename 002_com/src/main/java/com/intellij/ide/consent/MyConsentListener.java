package com.intellij.ide.consent;

/**
 * Follows the consent state for its panel. It is registered, and called, through the panel's hidden member lookup,
 * so it only keeps the panel it was made for.
 */
final class MyConsentListener {
  private final ConsentPanel panel;

  MyConsentListener(ConsentPanel panel) {
    this.panel = panel;
  }
}
