// Stand-in for the IDE's common message bundle (host API, not fetched): messages/CommonBundle.properties on the
// class path, else the key itself.
package com.intellij

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

object CommonBundle {
  @JvmStatic fun message(key: String, vararg params: Any?): String =
    try {
      MessageFormat.format(ResourceBundle.getBundle("messages.CommonBundle").getString(key), *params)
    }
    catch (e: MissingResourceException) {
      key
    }
}
