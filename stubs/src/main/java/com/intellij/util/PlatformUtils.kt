// Stand-in for the IDE's product checks (host API, not fetched): the product is named by the `idea.platform.prefix`
// system property.
package com.intellij.util

object PlatformUtils {
  private val prefix: String get() = System.getProperty("idea.platform.prefix", "idea")
  @JvmStatic fun isCLion(): Boolean = prefix == "CLion"
  @JvmStatic fun isAppCode(): Boolean = prefix == "AppCode"
  @JvmStatic fun isJetBrainsClient(): Boolean = prefix == "JetBrainsClient"
}
