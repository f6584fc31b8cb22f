package com.jetbrains.rdserver.unattendedHost

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

/** The unattended host's messages: messages/CodeWithMeUnattendedHostBundle.properties, else the key with its values. */
object CodeWithMeUnattendedHostBundle {
  fun message(key: String, vararg params: Any?): String =
    try {
      MessageFormat.format(ResourceBundle.getBundle("messages.CodeWithMeUnattendedHostBundle").getString(key), *params)
    }
    catch (e: MissingResourceException) {
      (listOf(key) + params).joinToString(" ")
    }
}
