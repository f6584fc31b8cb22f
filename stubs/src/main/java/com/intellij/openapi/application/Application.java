// Stand-in for the IDE's Application (host API, not fetched): the application-level container.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

public interface Application extends ComponentManager, com.intellij.openapi.util.UserDataHolder {
  boolean isHeadlessEnvironment();

  boolean isUnitTestMode();

  boolean isDispatchThread();

  void invokeLater(Runnable runnable);

  /** Runs on the UI thread and waits for it. */
  default void invokeAndWait(Runnable runnable) {
    if (isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      java.awt.EventQueue.invokeAndWait(runnable);
    }
    catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  void exit(boolean force, boolean exitConfirmed, boolean restart);
}
