package com.intellij.ide.license;

/** A source of the licence ticket's session that can say the session is already served (asked through key-based reflection). */
public interface SessionProvider {
}
