package com.intellij.ide.consent2;

/** The join screen's helper for the session codes it handles (its members are reached through the hidden lookup). */
public final class SessionStore {
}
