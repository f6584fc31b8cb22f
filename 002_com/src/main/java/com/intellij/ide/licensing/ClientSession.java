package com.intellij.ide.licensing;

/** A client of a shared session as the licensing side names it; the same thing as the consent side's. */
public interface ClientSession extends com.intellij.ide.consent.ClientSession {
}
