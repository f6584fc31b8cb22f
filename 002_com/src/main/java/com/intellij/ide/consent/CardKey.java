package com.intellij.ide.consent;

/** The cards a consent or invite screen switches between; a card is added and shown under its name. */
public enum CardKey {
  MAIN, DEFAULT, FALLBACK
}
