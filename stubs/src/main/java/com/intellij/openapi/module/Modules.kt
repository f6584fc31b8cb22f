// Stand-in for the IDE's modules (host API, not fetched). The host stand-in's projects have no modules.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

interface UnloadedModuleDescription {
  val name: String
  val contentRoots: List<VirtualFile>
}

class ModuleManager private constructor() {
  val modules: List<Module> get() = emptyList()
  val unloadedModules: List<UnloadedModuleDescription> get() = emptyList()

  fun getUnloadedModuleDescription(name: String): UnloadedModuleDescription? = unloadedModules.firstOrNull { it.name == name }

  companion object {
    private val instance = ModuleManager()
    /**
     * Ignores the project and shares one manager, unlike the IDE, which gives each project its
     * own.
     */
    @JvmStatic fun getInstance(project: Project): ModuleManager = instance
  }
}

class ModuleGrouper private constructor(private val project: Project) {
  val allModules: List<Module> get() = ModuleManager.getInstance(project).modules

  companion object {
    @JvmStatic fun instanceFor(project: Project): ModuleGrouper = ModuleGrouper(project)
  }
}

object ModuleUtilCore {
  @JvmStatic fun findModuleForPsiElement(element: PsiElement): Module? = null
}
