package com.intellij.ide.statistics.events;

/** The outcome a statistics event records for a model's host. */
public final class ResultHandle {
}
