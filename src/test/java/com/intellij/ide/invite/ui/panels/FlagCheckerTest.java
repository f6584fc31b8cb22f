package com.intellij.ide.invite.ui.panels;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FlagCheckerTest {
  /** The item detail panel keeps its strings in a hidden table whose packed text is empty: opening it stops there. */
  @Test
  void itemDetailPanelStopsAtItsHiddenStrings() {
    ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class, () -> new FlagChecker<>(0L, null, null));
    assertInstanceOf(StringIndexOutOfBoundsException.class, stop.getCause());
  }
}
