package com.intellij.ide.remote;

/** A client of a shared session, as the sharing side sees it: the consent side's client under this name. */
public interface ClientSession extends com.intellij.ide.consent.ClientSession {
}
