package com.intellij.cwm.plugin

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

/** The host's messages (messages/CodeWithMeBackendBundle.properties); a missing key comes back as `!key!`. */
object CodeWithMeBackendBundle {
  fun message(key: String, vararg params: Any?): String =
    try {
      MessageFormat.format(ResourceBundle.getBundle("messages.CodeWithMeBackendBundle").getString(key), *params)
    }
    catch (e: MissingResourceException) {
      "!$key!"
    }
}
