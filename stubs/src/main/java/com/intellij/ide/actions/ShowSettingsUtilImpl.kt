// Stand-in for the IDE's settings-dialog helper (host API, not fetched): the settings groups of a project,
// taken from the `projectConfigurable`/`applicationConfigurable` registrations of plugin.xml.
package com.intellij.ide.actions

import com.intellij.idea.HostApplication
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project

object ShowSettingsUtilImpl {
  /** Without a project, the IDE's own pages only. */
  @JvmStatic fun getConfigurableGroups(project: Project?, withIdeSettings: Boolean): Array<ConfigurableGroup> {
    val app = HostApplication.current() ?: return emptyArray()
    val pages = ((if (project != null) app.extensions("com.intellij.projectConfigurable") else emptyList()) +
                 if (withIdeSettings) app.extensions("com.intellij.applicationConfigurable") else emptyList())
      .filterIsInstance<Configurable>()
    return arrayOf(object : ConfigurableGroup {
      override fun getDisplayName(): String = project?.name ?: ""
      override fun getConfigurables(): Array<Configurable> = pages.toTypedArray()
    })
  }
}
