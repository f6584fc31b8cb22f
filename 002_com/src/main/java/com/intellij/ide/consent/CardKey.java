package com.intellij.ide.consent;

/** The cards a consent or invite screen switches between; a card is added and shown under its name. */
public enum CardKey {
  MAIN, DEFAULT, FALLBACK;

  /** The obfuscator's opaque predicates that ConsentPanel branches on: primary holds, secondary holds once set. */
  private static volatile boolean secondary;

  public static boolean primaryFlag() {
    return true;
  }

  public static boolean secondaryFlag() {
    return secondary;
  }

  public static void updateFlag(boolean value) {
    secondary = value;
  }
}
