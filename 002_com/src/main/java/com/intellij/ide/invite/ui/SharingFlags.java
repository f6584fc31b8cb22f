package com.intellij.ide.invite.ui;

import com.intellij.ui.components.JBPanel;

/**
 * Base of the invite screens that lay out cards over a model: it keeps the model, and the subclass lays out its cards.
 * Its static flags are the obfuscator's opaque predicates; they hold the values that take the files' real paths.
 */
public abstract class SharingFlags<T> extends JBPanel<SharingFlags<T>> {
  private static final boolean ACTIVE = true;
  private static final boolean BYPASS = false;
  private static final boolean STRICT = true;
  private static final boolean ALTERNATE = false;
  private static final boolean PRIMARY = true;
  private static final boolean SECONDARY = false;
  private static final boolean ENABLED = true;

  private final T model;

  SharingFlags(char high, int mid, short low, T model) {
    this.model = model;
  }

  abstract void setupCards(char high, int mid, short low);

  static boolean activeFlag() {
    return ACTIVE;
  }

  static boolean bypassFlag() {
    return BYPASS;
  }

  static boolean isBypassed() {
    return BYPASS;
  }

  /** Called isEnabled() in the shipped files; renamed, as a panel's own isEnabled() stands under that name. */
  static boolean isFlagEnabled() {
    return ENABLED;
  }

  static boolean isStrict() {
    return STRICT;
  }

  static boolean isAlternate() {
    return ALTERNATE;
  }

  public static boolean isPrimaryFlagSet() {
    return PRIMARY;
  }

  public static boolean isSecondaryFlagSet() {
    return SECONDARY;
  }
}
