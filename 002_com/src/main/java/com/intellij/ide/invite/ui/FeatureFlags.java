package com.intellij.ide.invite.ui;

/**
 * Base of the invite panels that follow a backend's loading state (the join panel): it keeps the backend as the panel's
 * model, and the subclass is told when the loading state changes.
 * Its static flags are the obfuscator's opaque predicates; they hold the values that take the files' real paths.
 */
public abstract class FeatureFlags<T> extends SharingFlags<T> {
  private static final boolean ACTIVE = false;
  private static final boolean ENABLED = true;
  private static final boolean CHECKS_VALUES = true;
  private static final boolean SKIPS_CHECKS = false;
  private static final boolean PRIMARY = true;
  private static final boolean SECONDARY = false;

  FeatureFlags(char high, int mid, short low, T backend) {
    super(high, mid, low, backend);
  }

  abstract void onLoadingStateChanged(char high, int mid, short low);

  /** A loading panel has one content, behind its loading overlay, and no cards. */
  @Override
  void setupCards(char high, int mid, short low) {
  }

  static boolean isActive() {
    return ACTIVE;
  }

  /** Called isEnabled() in the shipped files; renamed, as a panel's own isEnabled() stands under that name. */
  static boolean isFlagEnabled() {
    return ENABLED;
  }

  static boolean checksValues() {
    return CHECKS_VALUES;
  }

  static boolean skipsChecks() {
    return SKIPS_CHECKS;
  }

  static boolean primaryFlag() {
    return PRIMARY;
  }

  static boolean secondaryFlag() {
    return SECONDARY;
  }
}
