// Stand-in for the IDE's message bundle (host API, not fetched): messages/IdeBundle.properties, else `!key!`.
package com.intellij.ide;

import com.intellij.DynamicBundle;

public final class IdeBundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.IdeBundle");

  private IdeBundle() {}

  public static String message(String key, Object... params) {
    return BUNDLE.getMessage(key, params);
  }
}
