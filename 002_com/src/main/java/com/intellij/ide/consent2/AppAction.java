package com.intellij.ide.consent2;

import com.intellij.openapi.application.Application;

/** Work to run once the application is ready. */
@FunctionalInterface
public interface AppAction {
  void run(Application application);
}
