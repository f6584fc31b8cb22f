// Stand-in for the IDE's Application (host API, not fetched): the application-level container.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

public interface Application extends ComponentManager {
  boolean isHeadlessEnvironment();

  boolean isUnitTestMode();

  boolean isDispatchThread();

  void invokeLater(Runnable runnable);

  void exit(boolean force, boolean exitConfirmed, boolean restart);
}
