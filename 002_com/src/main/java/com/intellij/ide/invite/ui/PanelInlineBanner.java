/*
 * Shows an invite panel's banner: HTML text with a notification status, tied to the panel it
 * belongs to.
 */
package com.intellij.ide.invite.ui;

import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.InlineBanner;

/** A banner shown on an invite panel. */
final class PanelInlineBanner extends InlineBanner {
  private final EditorBannerPanel<?> panel;

  PanelInlineBanner(EditorBannerPanel<?> panel, String html, EditorNotificationPanel.Status status) {
    // The base banner renders the HTML with the status's look.
    super(html, status);
    this.panel = panel;
  }
}
