package com.intellij.ide.invite;

import com.intellij.ide.IdeBundle;

/** Finds the invite screens' titles by their message key. */
public final class ConsentRegistry {
  private ConsentRegistry() {
  }

  public static String find(long key, String messageKey) {
    return IdeBundle.message(messageKey);
  }

  public static String message(long key, String messageKey) {
    return find(key, messageKey);
  }
}
