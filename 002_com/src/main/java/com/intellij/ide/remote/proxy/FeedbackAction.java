package com.intellij.ide.remote.proxy;

/** A help-menu action: opens the feedback page in the browser, like its base {@link TicketBase}. */
class FeedbackAction extends TicketBase {
  FeedbackAction(HelpMenuActions owner, String title) {
    super(owner, title);
  }
}
