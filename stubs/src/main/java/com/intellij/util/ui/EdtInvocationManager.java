// Stand-in for the IDE's UI-thread invocation helper (host API, not fetched): only the members this project calls.
package com.intellij.util.ui;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public final class EdtInvocationManager {
  private EdtInvocationManager() {}

  /** Runs on the UI thread and waits for it (at once when already there). */
  public static void invokeAndWaitIfNeeded(Runnable runnable) {
    if (EventQueue.isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      EventQueue.invokeAndWait(runnable);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException r) throw r;
      if (cause instanceof Error er) throw er;
      throw new RuntimeException(cause);
    }
  }
}
