package com.intellij.ide.invite.ui;

import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent2.SessionState;
import com.intellij.ui.components.JBList;
import javax.swing.DefaultListModel;

/** The list of a session's clients that the item list panel shows. */
class ItemList extends JBList<ClientSession> {
  private final SessionState state;

  ItemList(DefaultListModel<ClientSession> model, SessionState state, long key) {
    super(model);
    this.state = state;
  }
}
