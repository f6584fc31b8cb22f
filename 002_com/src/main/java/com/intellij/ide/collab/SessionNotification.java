package com.intellij.ide.collab;

/** The notification a session shows when it starts. */
public class SessionNotification {
}
