// Stand-in for the IDE's registry (host API, not fetched): named settings read from system properties, or from
// what was set at run time; a key that is not set is an error, as an unknown key is in the IDE.
package com.intellij.openapi.util.registry

import java.util.MissingResourceException
import java.util.concurrent.ConcurrentHashMap

object Registry {
  private val values = ConcurrentHashMap<String, String>()

  private fun read(key: String): String = values[key] ?: System.getProperty(key)
    ?: throw MissingResourceException("Registry key $key is not defined", "Registry", key)

  @JvmStatic fun `is`(key: String): Boolean = read(key).toBoolean()

  @JvmStatic fun stringValue(key: String): String = read(key)

  @JvmStatic fun get(key: String): RegistryValue = RegistryValue(key)

  class RegistryValue internal constructor(val key: String) {
    fun asInteger(): Int = read(key).toInt()
    fun setValue(value: Int) { values[key] = value.toString() }
  }
}
