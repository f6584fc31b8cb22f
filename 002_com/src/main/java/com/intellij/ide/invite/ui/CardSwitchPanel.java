package com.intellij.ide.invite.ui;

import com.intellij.ui.components.JBPanel;

/** A panel that switches between an invite screen's cards (made by a keyed factory). */
final class CardSwitchPanel extends JBPanel<CardSwitchPanel> {
}
