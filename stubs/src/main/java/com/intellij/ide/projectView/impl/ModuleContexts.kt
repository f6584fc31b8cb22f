// Stand-in for the IDE's project-view module helpers (host API, not fetched). The host stand-in has no modules:
// no value is a module's context and no folder is an unloaded module's root.
package com.intellij.ide.projectView.impl

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class ModuleGroup(val groupPath: List<String>) {
  companion object {
    @JvmField val ARRAY_DATA_KEY: DataKey<Array<ModuleGroup>> = DataKey.create("moduleGroup.array")
  }
}

fun moduleContext(project: Project, value: Any?): Module? = ModuleManager.getInstance(project).modules.firstOrNull { it == value }

fun moduleContexts(project: Project, values: Array<out Any?>): List<Module> = values.mapNotNull { moduleContext(project, it) }

object ProjectRootsUtil {
  @JvmStatic fun findUnloadedModuleByContentRoot(root: VirtualFile, project: Project): String? =
    ModuleManager.getInstance(project).unloadedModules.firstOrNull { it.contentRoots.contains(root) }?.name
}
