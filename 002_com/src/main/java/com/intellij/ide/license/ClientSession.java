package com.intellij.ide.license;

/** A client of a shared session as the licence side names it; the same thing as the consent side's. */
public interface ClientSession extends com.intellij.ide.consent.ClientSession {
}
