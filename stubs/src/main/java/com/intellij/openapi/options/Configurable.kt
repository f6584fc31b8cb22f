// Stand-in for the IDE's settings dialog (host API, not fetched): the dialog shows pages of the project's settings.
// Shown dialogs are recorded, as the host stand-in has no window of its own.
package com.intellij.openapi.options

import com.intellij.openapi.project.Project

open class ShowSettingsUtil {
  /** The pages that dialogs were opened with, in order. */
  val shownPages: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

  open fun editConfigurable(project: Project?, configurable: Configurable): Boolean {
    configurable.reset()
    configurable.createComponent()
    shownPages.add(configurable.getDisplayName())
    return false
  }

  /** Opens the Settings dialog of [project] (null: the application's) with [groups] and the pages that the registered sources add. */
  open fun showSettingsDialog(project: Project?, vararg groups: ConfigurableGroup) {
    groups.forEach { shownPages.add(it.getDisplayName()) }
    val sources = com.intellij.idea.HostApplication.current()?.extensions("com.intellij.settingsPagesSource").orEmpty()
    sources.filterIsInstance<SettingsPagesSource>().flatMap { it.createConfigurables(project) }.forEach { shownPages.add(it.getDisplayName()) }
  }

  companion object {
    private val instance = ShowSettingsUtil()
    @JvmStatic fun getInstance(): ShowSettingsUtil = instance
  }
}

/** Extension `com.intellij.settingsPagesSource`: pages a plug-in adds to a Settings dialog (null project: the application's). */
interface SettingsPagesSource {
  fun createConfigurables(project: Project?): List<Configurable>
}
