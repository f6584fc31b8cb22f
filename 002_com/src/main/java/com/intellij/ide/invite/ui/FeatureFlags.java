package com.intellij.ide.invite.ui;

/** The opaque predicates the invite panels consult; they hold the values that take the files' real paths. */
abstract class FeatureFlags {
  private static final boolean ACTIVE = false;
  private static final boolean ENABLED = true;

  static boolean isActive() {
    return ACTIVE;
  }

  static boolean isEnabled() {
    return ENABLED;
  }
}
