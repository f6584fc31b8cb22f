// Stand-in for the IDE's registry (host API, not fetched): named settings read from system properties, or from
// what was set at run time; a key that is not set is an error, as an unknown key is in the IDE.
package com.intellij.openapi.util.registry

import java.util.MissingResourceException
import java.util.concurrent.ConcurrentHashMap

object Registry {
  private val values = ConcurrentHashMap<String, String>()

  internal fun read(key: String): String = values[key] ?: System.getProperty(key)
    ?: throw MissingResourceException("Registry key $key is not defined", "Registry", key)

  @JvmStatic fun `is`(key: String): Boolean = read(key).toBoolean()

  @JvmStatic fun stringValue(key: String): String = read(key)

  @JvmStatic fun get(key: String): RegistryValue = RegistryValue(key)

  @JvmStatic fun intValue(key: String, defaultValue: Int, minValue: Int, maxValue: Int): Int =
    (values[key] ?: System.getProperty(key))?.toIntOrNull()?.coerceIn(minValue, maxValue) ?: defaultValue

  internal fun set(key: String, value: String) { values[key] = value }
}

class RegistryValue internal constructor(val key: String) {
  fun asInteger(): Int = Registry.read(key).toInt()
  fun asBoolean(): Boolean = Registry.read(key).toBoolean()
  /** A colour written as `rrggbb` (or `#rrggbb`); the default for an unreadable one. */
  fun asColor(defaultValue: java.awt.Color): java.awt.Color =
    Registry.read(key).removePrefix("#").toIntOrNull(16)?.let { java.awt.Color(it) } ?: defaultValue
  fun setValue(value: Int) = Registry.set(key, value.toString())
}
