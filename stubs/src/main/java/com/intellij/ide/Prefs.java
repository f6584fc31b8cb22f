// Stand-in for the IDE's per-user preferences (host API, not fetched): only the members this project calls,
// kept in the JDK's user preferences.
package com.intellij.ide;

import java.util.prefs.Preferences;

public final class Prefs {
  private static final Preferences NODE = Preferences.userRoot().node("com/intellij/ide");

  private Prefs() {
  }

  public static String get(String key, String defaultValue) {
    return NODE.get(key, defaultValue);
  }

  public static void put(String key, String value) {
    NODE.put(key, value);
  }

  public static void remove(String key) {
    NODE.remove(key);
  }
}
