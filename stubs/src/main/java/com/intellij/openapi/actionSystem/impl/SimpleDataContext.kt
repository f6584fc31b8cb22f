// Stand-in for the IDE's simple data context (host API, not fetched): a data context holding given values.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project

object SimpleDataContext {
  /** A context that gives the project and nothing else. */
  @JvmStatic fun getProjectContext(project: Project?): DataContext =
    DataContext { id -> if (CommonDataKeys.PROJECT.`is`(id)) project else null }
}
