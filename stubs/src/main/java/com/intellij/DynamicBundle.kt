// Stand-in for the IDE's message bundles (host API, not fetched): messages from a properties bundle on the class
// path, with the values filled in; a key the bundle lacks, or a bundle that is not there, comes back as `!key!`.
package com.intellij

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

open class DynamicBundle(private val bundlePath: String) {
  fun getMessage(key: String, vararg params: Any?): String =
    try {
      MessageFormat.format(ResourceBundle.getBundle(bundlePath).getString(key), *params)
    }
    catch (e: MissingResourceException) {
      "!$key!"
    }
}
