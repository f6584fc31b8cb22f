package com.intellij.ide.consent;

/**
 * Base of the consent-side objects of a session (services, windows, dialog states). Its static mode is the
 * switch the obfuscated callers branch on: 0 until something sets it.
 */
public abstract class ConsentFrame implements NotificationState {
  private static volatile int mode;

  public static int checkMode() {
    return mode;
  }
}
