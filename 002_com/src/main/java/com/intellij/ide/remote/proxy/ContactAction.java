package com.intellij.ide.remote.proxy;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/** A help-menu action: opens the contact page in the browser, through its {@link HelpMenuActions}. */
class ContactAction extends AbstractAction {
  private final HelpMenuActions owner;

  ContactAction(HelpMenuActions owner, String title) {
    super(title);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.openBrowser(0L);
  }
}
