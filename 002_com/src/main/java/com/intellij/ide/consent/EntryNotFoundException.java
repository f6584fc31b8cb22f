package com.intellij.ide.consent;

/** The session's file cache holds no entry for the request. */
public class EntryNotFoundException extends Exception {
}
