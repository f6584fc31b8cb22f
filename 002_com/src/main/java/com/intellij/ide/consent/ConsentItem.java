package com.intellij.ide.consent;

/** An item of a session that a client is asked to consent to. */
public interface ConsentItem {
}
