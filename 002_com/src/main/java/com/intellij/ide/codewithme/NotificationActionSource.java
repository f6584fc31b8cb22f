package com.intellij.ide.codewithme;

/** A configured notification's action, which yields the action the notification shows. */
public interface NotificationActionSource {
}
