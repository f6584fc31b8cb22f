package com.intellij.ide.invite.ui;

/** The kind of an invite panel (the keyed panel factory's constants). */
public interface PanelType {
}
