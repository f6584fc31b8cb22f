package com.intellij.ide.consent;

/** A client of a shared session, as the consent side sees it. */
public interface ClientSession {
}
