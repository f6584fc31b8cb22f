package com.intellij.ide.statistics.events;

/** A callback a session model stores to report an event. */
public interface Callback {
}
