package com.intellij.ide.consent;

import java.util.concurrent.CompletableFuture;

/**
 * Completes a consent request's future when its dialog is answered. The model it is attached to calls it through the
 * hidden member lookup, so it only keeps the future it was made for.
 */
final class ConsentFutureCallback {
  private final CompletableFuture future;

  ConsentFutureCallback(CompletableFuture future, long key) {
    this.future = future;
  }
}
