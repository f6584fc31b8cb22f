package com.intellij.ide.remote.proxy;

/** A help-menu action: opens the contact page in the browser, like its base {@link TicketBase}. */
class ContactAction extends TicketBase {
  ContactAction(HelpMenuActions owner, String title) {
    super(owner, title);
  }
}
