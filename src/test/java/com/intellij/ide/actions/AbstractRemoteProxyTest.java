package com.intellij.ide.actions;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The remote-proxy base (nothing in the repo subclasses it) stops in its class initialiser at its hidden strings. */
class AbstractRemoteProxyTest {
  @Test
  void theProxyBaseStopsAtItsHiddenStrings() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class, () -> AbstractRemoteProxy.setTestMode(false));
    assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
  }
}
