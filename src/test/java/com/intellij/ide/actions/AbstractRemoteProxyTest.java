package com.intellij.ide.actions;

import org.junit.jupiter.api.Test;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;

/** The remote-proxy base (nothing in the repo subclasses it) stops in its class initialiser at its hidden strings. */
class AbstractRemoteProxyTest {
  @Test
  void theProxyBaseStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(AbstractRemoteProxy.class, () -> AbstractRemoteProxy.setTestMode(false));
  }
}
