package com.intellij.ide.consent.model;

/** What a session navigation came to. */
public interface NavigationOutcome {
}
