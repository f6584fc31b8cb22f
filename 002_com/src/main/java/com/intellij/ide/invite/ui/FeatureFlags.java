package com.intellij.ide.invite.ui;

/** The opaque predicates the invite panels consult; they hold the values that take the files' real paths. */
abstract class FeatureFlags {
  private static final boolean ACTIVE = false;
  private static final boolean ENABLED = true;
  private static final boolean CHECKS_VALUES = true;
  private static final boolean SKIPS_CHECKS = false;

  static boolean isActive() {
    return ACTIVE;
  }

  static boolean isEnabled() {
    return ENABLED;
  }

  static boolean checksValues() {
    return CHECKS_VALUES;
  }

  static boolean skipsChecks() {
    return SKIPS_CHECKS;
  }
}
