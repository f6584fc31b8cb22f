// Stand-in for the IDE's build number (host API, not fetched): product code and numeric components (`CODE-BRANCH.BUILD`).
package com.intellij.openapi.util

class BuildNumber(val productCode: String, val components: List<Int>) {
  override fun toString(): String = (if (productCode.isEmpty()) "" else "$productCode-") + asStringWithoutProductCodeAndSnapshot()

  fun asStringWithoutProductCodeAndSnapshot(): String = components.joinToString(".")

  companion object {
    @JvmStatic fun fromString(text: String): BuildNumber {
      val dash = text.indexOf('-')
      val code = if (dash < 0) "" else text.substring(0, dash)
      return BuildNumber(code, text.substring(dash + 1).split('.').mapNotNull { it.toIntOrNull() })
    }
  }
}
