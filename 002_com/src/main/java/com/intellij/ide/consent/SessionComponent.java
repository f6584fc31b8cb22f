package com.intellij.ide.consent;

/** A component of a session (query, file cache, ticket client, launcher) that the session service registers. */
public interface SessionComponent {
}
