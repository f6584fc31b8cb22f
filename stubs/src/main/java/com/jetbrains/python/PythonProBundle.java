// Stand-in for the Python plug-in's message bundle (plug-in API, not fetched): messages/PythonProBundle.properties,
// else `!key!`.
package com.jetbrains.python;

import com.intellij.DynamicBundle;

public final class PythonProBundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.PythonProBundle");

  private PythonProBundle() {}

  public static String message(String key, Object... params) {
    return BUNDLE.getMessage(key, params);
  }
}
