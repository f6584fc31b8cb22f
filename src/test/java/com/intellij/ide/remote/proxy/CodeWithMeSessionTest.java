package com.intellij.ide.remote.proxy;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The sharing session (nothing in the repo makes it) stops in its class initialiser at its hidden strings. */
class CodeWithMeSessionTest {
  @Test
  void theSharingSessionStopsAtItsHiddenStringsBeforeItStarts() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
      () -> new CodeWithMeSession(null, null, null, null, 1L, null, null, null));
    assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
  }
}
