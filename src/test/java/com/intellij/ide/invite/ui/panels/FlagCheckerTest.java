package com.intellij.ide.invite.ui.panels;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;

import org.junit.jupiter.api.Test;

class FlagCheckerTest {
  /** The item detail panel keeps its strings in a hidden table whose packed text is empty: opening it stops there. */
  @Test
  void itemDetailPanelStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(FlagChecker.class, () -> new FlagChecker<>(0L, null, null));
  }
}
