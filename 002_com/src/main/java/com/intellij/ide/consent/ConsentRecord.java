package com.intellij.ide.consent;

/** What a session has recorded for a client's consent to an item; it holds the consent token. */
public interface ConsentRecord {
}
