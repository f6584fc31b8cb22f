package com.intellij.ide.remote;

/** The user's account as the help menu sees it: whether contacting is enabled and its id (read by key-based reflection). */
public interface Account {
}
