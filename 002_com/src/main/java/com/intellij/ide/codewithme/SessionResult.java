package com.intellij.ide.codewithme;

/** The outcome of a session's token check; read through hidden member keys. */
public class SessionResult {
}
