package com.intellij.ide.invite;

/** The invite screens' title lookup under the name the settings screen uses; it is {@link ConsentRegistry#find}. */
public final class TextResolver {
  private TextResolver() {
  }

  public static String resolve(long key, String messageKey) {
    return ConsentRegistry.find(key, messageKey);
  }
}
