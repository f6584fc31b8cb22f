package com.intellij.ide.consent;

/** Told which card a consent screen shows now. */
@FunctionalInterface
interface CardListener {
  void cardChanged(CardKey card);
}
