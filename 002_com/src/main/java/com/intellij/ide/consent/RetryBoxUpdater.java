package com.intellij.ide.consent;

import com.intellij.ui.components.JBBox;

/**
 * Shows or hides a consent panel's status-and-retry row as the card state changes. It is registered, and called,
 * through the panel's hidden member lookup, so it only keeps what it was made for.
 */
final class RetryBoxUpdater {
  private final ConsentPanel panel;
  private final JBBox retryBox;

  RetryBoxUpdater(ConsentPanel panel, JBBox retryBox) {
    this.panel = panel;
    this.retryBox = retryBox;
  }
}
