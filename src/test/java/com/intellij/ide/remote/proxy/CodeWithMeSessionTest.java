package com.intellij.ide.remote.proxy;

import org.junit.jupiter.api.Test;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;

/**
 * The sharing session (nothing in the repo makes it) stops at the hidden strings of its property-model base
 * (ModelProxy) before it starts.
 */
class CodeWithMeSessionTest {
  @Test
  void theSharingSessionStopsAtHiddenStringsBeforeItStarts() {
    assertStopsAtHiddenStrings(ModelProxy.class, () -> new CodeWithMeSession(null, null, null, null, 1L, null, null, null));
  }
}
