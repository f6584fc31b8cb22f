package com.intellij.ide.consent2;

import com.intellij.ide.codewithme.NotificationConfig;
import com.intellij.ide.codewithme.NotificationGroupHolder;

import java.util.List;

/** A notification configuration read from XML: its group, secondary text, title, brand and actions (title and URL pairs). */
final class NotificationData implements NotificationConfig {
  private final NotificationGroupHolder group;
  private final String secondaryText;
  private final String title;
  private final String brand;
  private final List<ChildTextPair> actions;

  NotificationData(NotificationGroupHolder group, String secondaryText, String title, String brand, List<ChildTextPair> actions) {
    this.group = group;
    this.secondaryText = secondaryText;
    this.title = title;
    this.brand = brand;
    this.actions = actions;
  }
}
