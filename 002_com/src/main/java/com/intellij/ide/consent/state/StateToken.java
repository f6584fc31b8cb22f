package com.intellij.ide.consent.state;

/** The consent-state token that the confirm dialog records for a session when it is confirmed. */
public interface StateToken {
}
