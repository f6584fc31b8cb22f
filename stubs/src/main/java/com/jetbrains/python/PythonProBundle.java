// Stand-in for the Python plug-in's message bundle (plug-in API, not fetched): messages/PythonProBundle.properties,
// else `!key!`.
package com.jetbrains.python;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class PythonProBundle {
  private PythonProBundle() {}

  public static String message(String key, Object... params) {
    try {
      return MessageFormat.format(ResourceBundle.getBundle("messages.PythonProBundle").getString(key), params);
    }
    catch (MissingResourceException e) {
      return "!" + key + "!";
    }
  }
}
