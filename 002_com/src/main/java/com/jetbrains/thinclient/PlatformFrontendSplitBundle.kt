package com.jetbrains.thinclient

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

/** The thin client's messages (messages/PlatformFrontendSplitBundle.properties); a missing key comes back as `!key!`. */
object PlatformFrontendSplitBundle {
  fun message(key: String, vararg params: Any?): String =
    try {
      MessageFormat.format(ResourceBundle.getBundle("messages.PlatformFrontendSplitBundle").getString(key), *params)
    }
    catch (e: MissingResourceException) {
      "!$key!"
    }
}
