package com.intellij.ide.codewithme;

/** One of the notification groups a configured notification names; it gives the notification's type. */
public interface NotificationGroupHolder {
}
