package com.intellij.ide.consent;

/** The switch word the session service branches on; it is the consent frames' array under another name. */
public interface NotificationState {
}
