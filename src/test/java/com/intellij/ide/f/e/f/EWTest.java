package com.intellij.ide.f.e.f;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The licence dialog's pages keep their strings in hidden tables whose packed text is empty: making one stops there. */
class EWTest {
  private static void assertStopsAtHiddenStrings(Executable use) {
    ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class, use);
    assertInstanceOf(StringIndexOutOfBoundsException.class, stop.getCause());
  }

  @Test
  void licencePageModelStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new E(new com.intellij.ide.f.m() {}, new com.intellij.ide.f.Y() {}, session -> "client", 0L,
                                           new com.intellij.ide.f.F.n() {}, new com.intellij.ide.consent2.I6() {}));
  }

  @Test
  void actionPageStopsAtItsHiddenStringsBeforeRunningAnyAction() {
    assertStopsAtHiddenStrings(() -> new W(new com.intellij.ide.f.Y() {}, '\0', 0, session -> "client", (short)0));
  }
}
