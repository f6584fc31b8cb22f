/*
 * Builds H with placeholder values for each constructor argument and checks that it stops at H's
 * own hidden strings. The two callbacks fail the test if they are ever called, so the only
 * accepted outcome is the stop.
 */
package com.intellij.ide.f.B;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;
import static org.junit.jupiter.api.Assertions.fail;

/** The thin client's licence session: made with the 10 arguments ConnectionBootstrap passes; it stops at its hidden strings. */
class HTest {
  @Test
  void licenceSessionStopsInItsClassInitialiserSoNoLicenceIsGranted() {
    assertStopsAtHiddenStrings(H.class, () -> new H(new com.intellij.ide.f.Y() {}, 0, "product", List.of(),
                                                                "http://127.0.0.1:1/fls", new CompletableFuture<>(), 0L,
                                                                (project, licensed) -> fail("no licence state is pushed"),
                                                                (project, facade) -> fail("no facade is pushed"),
                                                                new File("config")));
  }
}
