package com.intellij.ide.consent.model;

/** The session component that answers queries for the session's consent token. */
public interface QueryProvider {
}
