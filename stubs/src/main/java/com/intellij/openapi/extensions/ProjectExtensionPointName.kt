// Stand-in for the IDE's project-level extension point name (host API, not fetched): the extensions plugin.xml
// registers under this name, created for a project (with the project as constructor argument where they take one).
package com.intellij.openapi.extensions

import com.intellij.idea.HostApplication
import com.intellij.idea.HostComponentManager
import com.intellij.openapi.project.Project
import java.util.WeakHashMap

class ProjectExtensionPointName<T : Any>(val name: String) {
  private val perProject = WeakHashMap<Project, List<T>>()

  @Suppress("UNCHECKED_CAST")
  fun getExtensions(project: Project): List<T> = synchronized(perProject) {
    perProject.getOrPut(project) {
      HostApplication.current()?.registrations.orEmpty()
        .filter { it.extensionPoint != null && "${it.extensionPoint}.${it.tag}" == name }
        .map { (project as HostComponentManager).instantiate(it["implementation"]!!) as T }
    }
  }
}
