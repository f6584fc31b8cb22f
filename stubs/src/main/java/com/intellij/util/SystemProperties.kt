// Stand-in for the IDE's system-property helpers (host API, not fetched): only the members this project calls.
package com.intellij.util

object SystemProperties {
  @JvmStatic fun getBooleanProperty(key: String, defaultValue: Boolean): Boolean =
    System.getProperty(key)?.toBoolean() ?: defaultValue
}
