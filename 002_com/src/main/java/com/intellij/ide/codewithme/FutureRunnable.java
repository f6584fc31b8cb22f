package com.intellij.ide.codewithme;

import com.intellij.ide.consent2.AppAction;
import com.intellij.openapi.application.ApplicationManager;

import java.util.concurrent.Future;

/** Runs a licence action on the application unless the work it belongs to was cancelled. */
final class FutureRunnable implements Runnable {
  private final Future future;
  private final AppAction action;

  FutureRunnable(Future future, AppAction action) {
    this.future = future;
    this.action = action;
  }

  @Override
  public void run() {
    if (future == null || !future.isCancelled()) {
      action.onAppInitialized(ApplicationManager.getApplication());
    }
  }
}
