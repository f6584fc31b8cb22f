package com.intellij.ide.remote.status;

/** The status a started sharing session reports; its values are reached through hidden member keys. */
public final class SessionStatus {
}
