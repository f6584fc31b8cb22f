package com.intellij.ide.consent;

import com.intellij.ui.components.ActionLink;

/**
 * Shows or hides a consent panel's policy link as the card state changes. It is registered, and called, through the
 * panel's hidden member lookup, so it only keeps what it was made for.
 */
final class LinkVisibilityUpdater {
  private final ConsentPanel panel;
  private final ActionLink link;

  LinkVisibilityUpdater(ConsentPanel panel, ActionLink link) {
    this.panel = panel;
    this.link = link;
  }
}
