package com.intellij.ide.consent2;

/** An event of a session's client that the session service sends on as a licence event. */
public interface ClientEvent {
}
