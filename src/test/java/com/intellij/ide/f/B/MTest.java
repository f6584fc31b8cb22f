package com.intellij.ide.f.B;

import org.junit.jupiter.api.Test;

import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** A licence session's handler set (job 18): it stops at its hidden strings before any handler is made current. */
class MTest {
  @Test
  void handlerSetStopsInItsClassInitialiser() {
    Throwable error = assertThrows(Throwable.class, () -> new M(null, new com.intellij.ide.f.o() {}, 0L));
    assertTrue(Stream.iterate(error, e -> e != null, Throwable::getCause)
                 .anyMatch(e -> e instanceof StringIndexOutOfBoundsException || e instanceof NoClassDefFoundError), error.toString());
  }
}
