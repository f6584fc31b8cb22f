package com.intellij.cwm.plugin.common

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

/** Messages shared by host and guest (messages/CodeWithMeCommonBundle.properties); a missing key comes back as `!key!`. */
object CodeWithMeCommonBundle {
  fun message(key: String, vararg params: Any?): String =
    try {
      MessageFormat.format(ResourceBundle.getBundle("messages.CodeWithMeCommonBundle").getString(key), *params)
    }
    catch (e: MissingResourceException) {
      "!$key!"
    }
}
