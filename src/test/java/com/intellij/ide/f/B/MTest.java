package com.intellij.ide.f.B;

import org.junit.jupiter.api.Test;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;

/** A licence session's handler set: it stops at its hidden strings before any handler is made current. */
class MTest {
  @Test
  void handlerSetStopsInItsClassInitialiser() {
    assertStopsAtHiddenStrings(M.class, () -> new M(null, new com.intellij.ide.f.o() {}, 0L));
  }
}
