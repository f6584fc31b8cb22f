package com.intellij.ide.statistics.events;

/** Logs the help menu's events. */
public interface EventLogger {
}
