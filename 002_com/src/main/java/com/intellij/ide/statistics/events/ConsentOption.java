package com.intellij.ide.statistics.events;

/** A session's consent option as the statistics events record it. */
public interface ConsentOption {
}
