/*
 * Opens, in the browser, links the user clicks in a consent panel's details text. Hover events do
 * nothing. When the link cannot be parsed as a URL, its raw description is used instead.
 */
package com.intellij.ide.consent;

import com.intellij.ide.BrowserUtil;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Opens, in the browser, a link clicked in a consent panel's details text. */
final class DetailsLinkListener implements HyperlinkListener {
  private final ConsentPanel panel;
  private final JEditorPane details;

  DetailsLinkListener(ConsentPanel panel, JEditorPane details) {
    this.panel = panel;
    this.details = details;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    // Only a click counts; ENTERED and EXITED hover events fall through.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      // getURL is null for a href that cannot be made into a URL, so the event's description, the
      // raw href text, is opened instead.
      BrowserUtil.browse(e.getURL() != null ? e.getURL().toExternalForm() : e.getDescription());
    }
  }
}
