// Stand-in for the IDE's stack-trace analysis (host API, not fetched): the project's stack-trace filters
// (extension `com.intellij.analyzeStacktraceFilter`).
package com.intellij.unscramble

import com.intellij.execution.filters.Filter
import com.intellij.openapi.extensions.ProjectExtensionPointName

object AnalyzeStacktraceUtil {
  @JvmField val EP_NAME: ProjectExtensionPointName<Filter> = ProjectExtensionPointName("com.intellij.analyzeStacktraceFilter")
}
