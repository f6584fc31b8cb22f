// Stand-in for the IDE's start-up (host API, not fetched): only the members this project calls.
package com.intellij.platform.ide.bootstrap;

import kotlinx.coroutines.CompletableDeferred;

public final class StartupUtil {
  /** Completes with whether this is the IDE's first start once that is known; null while the host has no such phase. */
  public static volatile CompletableDeferred<Boolean> isInitialStart;

  private StartupUtil() {
  }
}
