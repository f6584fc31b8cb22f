// Stand-in for the IDE's registry (host API, not fetched): named settings read from system properties, or from
// what was set at run time; a key that is not set is an error, as an unknown key is in the IDE.
package com.intellij.openapi.util.registry

import java.awt.Color
import java.util.MissingResourceException
import java.util.concurrent.ConcurrentHashMap

object Registry {
  private val values = ConcurrentHashMap<String, String>()

  internal fun read(key: String): String = values[key] ?: System.getProperty(key)
    ?: throw MissingResourceException("Registry key $key is not defined", "Registry", key)

  @JvmStatic fun `is`(key: String): Boolean = read(key).toBoolean()

  /** The key's number kept within [min]..[max], or [default] when the key is not set. */
  @JvmStatic fun intValue(key: String, default: Int, min: Int, max: Int): Int =
    (values[key] ?: System.getProperty(key))?.toIntOrNull()?.coerceIn(min, max) ?: default

  @JvmStatic fun stringValue(key: String): String = read(key)

  @JvmStatic fun get(key: String): RegistryValue = RegistryValue(key)

  internal fun set(key: String, value: String) { values[key] = value }
}

class RegistryValue internal constructor(val key: String) {
  fun asInteger(): Int = Registry.read(key).toInt()
  fun asBoolean(): Boolean = Registry.read(key).toBoolean()
  /** A colour written as `RRGGBB` (hex) or `r,g,b`; [default] when it is neither. */
  fun asColor(default: Color): Color {
    val text = Registry.read(key).trim()
    text.split(',').mapNotNull { it.trim().toIntOrNull() }.takeIf { it.size == 3 }?.let { (r, g, b) -> return Color(r, g, b) }
    return text.removePrefix("#").toIntOrNull(16)?.let { Color(it) } ?: default
  }
  fun setValue(value: Int) = Registry.set(key, value.toString())
}
