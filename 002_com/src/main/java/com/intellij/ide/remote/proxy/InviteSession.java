package com.intellij.ide.remote.proxy;

import java.util.concurrent.CompletionStage;

/** A sharing session as the invite screen sees it: a screen model that can be started. */
public interface InviteSession extends Listener, ConsentOptions2 {
  /** Starts sharing; completes when the session has started. */
  CompletionStage<Void> startAsync();
}
