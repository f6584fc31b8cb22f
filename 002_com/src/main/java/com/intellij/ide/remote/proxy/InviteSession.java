package com.intellij.ide.remote.proxy;

import java.util.concurrent.CompletionStage;

/** A sharing session as the invite screen sees it: a screen model that can be started. */
public interface InviteSession extends Listener, ScreenModel {
  /** Starts sharing; completes when the session has started. */
  CompletionStage<Void> startAsync();

  /** Turns the sharing option {@code item} on or off. */
  void setFlag(long key, String item, boolean value);

  /** Whether the sharing option {@code item} is on. */
  boolean isEnabledFor(long key, String item);

  /** Whether the session's own flag is set. */
  boolean isFlagSet(long key);
}
