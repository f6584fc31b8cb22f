package com.intellij.ide.consent;

/** What a client has consented to in a session; it yields the client's consent token. */
public class ConsentState {
}
