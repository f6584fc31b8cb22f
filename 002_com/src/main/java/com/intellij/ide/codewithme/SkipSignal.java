package com.intellij.ide.codewithme;

/** Thrown by a {@link JsonWalker} visit to stop the walk early; caught where parsing starts. */
final class SkipSignal extends RuntimeException {
  SkipSignal() {
    super(null, null, false, false);
  }
}
