package com.intellij.ide.f.B;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** The thin client's licence session (job 17): made with the 10 arguments ConnectionBootstrap passes; it stops at its hidden strings. */
class HTest {
  @Test
  void licenceSessionStopsInItsClassInitialiserSoNoLicenceIsGranted() {
    Throwable error = assertThrows(Throwable.class, () -> new H(new com.intellij.ide.f.Y() {}, 0, "product", List.of(),
                                                                "http://127.0.0.1:1/fls", new CompletableFuture<>(), 0L,
                                                                (project, licensed) -> fail("no licence state is pushed"),
                                                                (project, facade) -> fail("no facade is pushed"),
                                                                new File("config")));
    assertTrue(Stream.iterate(error, e -> e != null, Throwable::getCause)
                 .anyMatch(e -> e instanceof StringIndexOutOfBoundsException || e instanceof NoClassDefFoundError), error.toString());
  }
}
