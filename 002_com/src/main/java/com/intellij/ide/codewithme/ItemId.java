package com.intellij.ide.codewithme;

/** A ticket request that failed with a message. */
final class ItemId extends RuntimeException {
  ItemId(String message) {
    super(message);
  }
}
