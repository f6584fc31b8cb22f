package com.intellij.ide.codewithme;

/** What opening a licensed session for a client came to. */
public class SessionOutcome {
}
