// Stand-in for the IDE's extended application manager (host API, not fetched): integration tests are marked by
// the `idea.is.integration.test` system property.
package com.intellij.openapi.application.ex

object ApplicationManagerEx {
  @JvmStatic fun isInIntegrationTest(): Boolean = java.lang.Boolean.getBoolean("idea.is.integration.test")
}
