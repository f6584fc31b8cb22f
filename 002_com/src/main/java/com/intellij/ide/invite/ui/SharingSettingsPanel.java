package com.intellij.ide.invite.ui;

import com.intellij.ide.remote.proxy.InviteSession;
import com.intellij.ui.components.JBPanel;

/** The sharing-settings card of the "start session" screen, over the session it starts. */
final class SharingSettingsPanel extends JBPanel<SharingSettingsPanel> {
  private final InvitePanel owner;
  private final InviteSession session;

  SharingSettingsPanel(InvitePanel owner, long key, InviteSession session) {
    this.owner = owner;
    this.session = session;
  }
}
