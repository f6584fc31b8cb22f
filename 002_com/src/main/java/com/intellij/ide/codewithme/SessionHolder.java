package com.intellij.ide.codewithme;

/** A licence token held for a session: a name and entries (read through key-based reflection). */
public interface SessionHolder {
}
