// Stand-in for the IDE's settings tree (host API, not fetched): the project a page belongs to.
package com.intellij.openapi.options.newEditor

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project

object SettingsTreeView {
  /** The stand-in's pages are not tied to a project of their own: the given one. */
  @JvmStatic fun prepareProject(project: Project?, configurable: Configurable?): Project? = project
}
