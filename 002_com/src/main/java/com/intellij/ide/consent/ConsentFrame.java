package com.intellij.ide.consent;

import com.intellij.ide.codewithme.ActionTarget;
import com.intellij.ide.support.BuildInfoSource;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;

import java.util.List;

/**
 * Base of the consent-side objects of a session (services, windows, dialog states). Its static mode is the
 * switch the obfuscated callers branch on: 0 until something sets it. A frame with no licensed product behind it
 * has no entries, no active session, no adapter, settings, reason or loader, and collects nothing.
 */
public abstract class ConsentFrame implements NotificationState {
  private static volatile int mode;

  public static int checkMode() {
    return mode;
  }

  public static int flagValue() {
    return mode;
  }

  public Iterable getEntries(long key) {
    return List.of();
  }

  public boolean isSessionActive(long key) {
    return false;
  }

  public void register(long key, String name, String productCode, Update2 updateCallback) {
  }

  public void cancelRegistration(LicenseConnection request, long key) {
  }

  public ActionTarget getAdapter(long key) {
    return null;
  }

  public ConsentState getSettings(long key) {
    return null;
  }

  public String getReason(long key) {
    return null;
  }

  public BuildInfoSource getLoader(long key) {
    return null;
  }

  public Deferred collectAsync(long key) {
    return CompletableDeferredKt.CompletableDeferred(List.of());
  }
}
