// Stand-in for the IDE's product information (host API, not fetched): the build number the host runs as, taken
// from the system property `idea.build.number` (form `CODE-BRANCH.BUILD`).
package com.intellij.openapi.application

import com.intellij.openapi.util.BuildNumber

abstract class ApplicationInfo protected constructor(val build: BuildNumber) {
  companion object {
    @JvmStatic fun getInstance(): ApplicationInfo = com.intellij.openapi.application.impl.ApplicationInfoImpl()
  }
}
