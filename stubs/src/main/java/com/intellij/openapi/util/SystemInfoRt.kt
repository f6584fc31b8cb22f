// Stand-in for the IDE's operating-system facts (host API, not fetched): only the members this project calls.
package com.intellij.openapi.util

object SystemInfoRt {
  private val osName = System.getProperty("os.name").lowercase()
  @JvmField val isWindows: Boolean = osName.startsWith("windows")
  @JvmField val isUnix: Boolean = !isWindows
}
