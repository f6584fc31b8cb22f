package com.intellij.ide.consent2;

/** The view a help menu shows for the session. */
public class SessionMode {
}
