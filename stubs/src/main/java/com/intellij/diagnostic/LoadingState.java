// Stand-in for the IDE's start-up progress states (host API, not fetched): only the members this project calls.
// The host stand-in is ready as soon as its application exists and is not disposed.
package com.intellij.diagnostic;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;

public enum LoadingState {
  APP_READY;

  public boolean isOccurred() {
    Application app = ApplicationManager.getApplication();
    return app != null && !app.isDisposed();
  }
}
