// Stand-in for the IDE's string helpers (host API, not fetched): only the members this project calls.
package com.intellij.openapi.util.text;

public final class StringUtil {
  private StringUtil() {}

  public static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
  }

  public static boolean isEmptyOrSpaces(String text) {
    return text == null || text.trim().isEmpty();
  }
}
