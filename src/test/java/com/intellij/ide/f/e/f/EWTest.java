package com.intellij.ide.f.e.f;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;

import org.junit.jupiter.api.Test;

/** The licence dialog's pages keep their strings in hidden tables whose packed text is empty: making one stops there. */
class EWTest {
  @Test
  void licencePageModelStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(E.class, () -> new E(new com.intellij.ide.f.m() {}, new com.intellij.ide.f.Y() {}, session -> "client", 0L,
                                           new com.intellij.ide.f.F.n() {}, new com.intellij.ide.consent2.I6() {}));
  }

  @Test
  void actionPageStopsAtItsHiddenStringsBeforeRunningAnyAction() {
    assertStopsAtHiddenStrings(W.class, () -> new W(new com.intellij.ide.f.Y() {}, '\0', 0, session -> "client", (short)0));
  }
}
