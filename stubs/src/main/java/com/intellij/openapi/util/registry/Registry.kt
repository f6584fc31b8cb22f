// Stand-in for the IDE's registry (host API, not fetched): named settings read from system properties; a key that
// is not set is an error, as an unknown key is in the IDE.
package com.intellij.openapi.util.registry

import java.util.MissingResourceException

object Registry {
  private fun get(key: String): String =
    System.getProperty(key) ?: throw MissingResourceException("Registry key $key is not defined", "Registry", key)

  @JvmStatic fun `is`(key: String): Boolean = get(key).toBoolean()

  @JvmStatic fun stringValue(key: String): String = get(key)
}
