package com.intellij.ide.codewithme;

/** A consent session's handlers with their result; a session that failed to start holds only the failure result. */
public class HandlerList<T> {
  private final long key;
  private final ConsentResult result;
  private final T handlers;

  HandlerList(long key, ConsentResult result, T handlers) {
    this.key = key;
    this.result = result;
    this.handlers = handlers;
  }
}
