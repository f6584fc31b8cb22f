package com.intellij.ide.collab;

/** A client of a shared session as the collaboration side names it; the same thing as the consent side's. */
public interface ClientSession extends com.intellij.ide.consent.ClientSession {
}
