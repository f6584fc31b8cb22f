// Stand-in for the remote-development platform's message bundle (host API, not fetched):
// messages/PlatformSplitBundle.properties on the class path; a missing key comes back as `!key!`.
package com.jetbrains.rd.platform.codeWithMe

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

object PlatformSplitBundle {
  @JvmStatic fun message(key: String, vararg params: Any?): String =
    try {
      MessageFormat.format(ResourceBundle.getBundle("messages.PlatformSplitBundle").getString(key), *params)
    }
    catch (e: MissingResourceException) {
      "!$key!"
    }
}
