package com.intellij.ide.consent2;

import com.intellij.openapi.application.Application;

/** A licence action run once the application is up; it can clear the licence state it shows. */
public interface AppAction {
  void onAppInitialized(Application application);

  default void clearLicenseState(char keyHigh, int keyMid, short keyLow) {
  }
}
