package com.intellij.ide.statistics.events;

/** The value a statistics event records for a screen model's kind. */
public final class ResultValue {
}
