package com.intellij.ide.remote.proxy;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The sharing session (nothing in the repo makes it) stops at the hidden strings of its property-model base, or of its
 * own class initialiser, before it starts.
 */
class CodeWithMeSessionTest {
  @Test
  void theSharingSessionStopsAtHiddenStringsBeforeItStarts() {
    Error error = assertThrows(Error.class, () -> new CodeWithMeSession(null, null, null, null, 1L, null, null, null));
    // the base's initialiser fails once per run: first with the string table's error, then as a missing class
    assertTrue(error instanceof NoClassDefFoundError
               || error instanceof ExceptionInInitializerError && error.getCause() instanceof StringIndexOutOfBoundsException,
               error.toString());
  }
}
