package com.intellij.ide.consent2;

import com.intellij.openapi.application.Application;

/** Work run with the application once it is there. */
@FunctionalInterface
public interface I8 {
  void run(Application application);
}
