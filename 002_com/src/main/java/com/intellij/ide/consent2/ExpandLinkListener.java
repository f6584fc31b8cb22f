/*
 * Shows or hides a panel's details pane each time the subscription tips link is clicked. It keeps
 * a shared expanded flag in step with the pane and lays the panel out again so the change appears.
 */
package com.intellij.ide.consent2;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** The subscription tips link: a click shows or hides the details pane of the panel. */
final class ExpandLinkListener implements HyperlinkListener {
  private final JComponent panel;
  private final AtomicBoolean expanded;
  private final JEditorPane details;

  ExpandLinkListener(JComponent panel, AtomicBoolean expanded, JEditorPane details) {
    this.panel = panel;
    this.expanded = expanded;
    this.details = details;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      // The flag decides the new state. For example, if expanded is false, the pane is shown, and
      // the next line sets the flag to true from the pane.
      details.setVisible(!expanded.get());
      expanded.set(details.isVisible());
      // Revalidate comes before repaint so the layout makes room for, or gives back, the pane's
      // space before the panel is drawn.
      panel.revalidate();
      panel.repaint();
    }
  }
}
