package com.intellij.ide.remote.stats;

/** The group a failed load is reported under (service or configuration failures). */
public class EventGroup {
}
