// Stand-in for the IDE's product information (host API, not fetched): the build number the host runs as, taken
// from the system property `idea.build.number` (form `CODE-BRANCH.BUILD`).
package com.intellij.openapi.application

class BuildNumber(val productCode: String, val components: List<Int>) {
  override fun toString(): String = (if (productCode.isEmpty()) "" else "$productCode-") + components.joinToString(".")

  companion object {
    @JvmStatic fun fromString(text: String): BuildNumber {
      val dash = text.indexOf('-')
      val code = if (dash < 0) "" else text.substring(0, dash)
      return BuildNumber(code, text.substring(dash + 1).split('.').mapNotNull { it.toIntOrNull() })
    }
  }
}

abstract class ApplicationInfo protected constructor(val build: BuildNumber) {
  companion object {
    @JvmStatic fun getInstance(): ApplicationInfo = com.intellij.openapi.application.impl.ApplicationInfoImpl()
  }
}
