package com.intellij.ide.codewithme;

/** A notification as a configuration describes it (group, texts, actions). */
public interface NotificationConfig {
}
