package com.intellij.ide.consent2;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

/** A notification of this helper; earlier ones with the same type, title and content expire when it is shown. */
final class ExpirableNotification extends Notification {
  ExpirableNotification(long key, String title, String content, NotificationType type) {
    super("", title, content, type);
  }
}
