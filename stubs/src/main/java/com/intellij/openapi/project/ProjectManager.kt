// Stand-in for the IDE's ProjectManager (host API, not fetched): the open projects and the default project
// (the settings template, never opened from a folder); the application's topic tells of each project that opens.
package com.intellij.openapi.project

import com.intellij.idea.HostApplication
import com.intellij.idea.HostProject
import java.nio.file.Path

class ProjectManager {
  val defaultProject: Project by lazy { object : HostProject(HostApplication.current()!!, Path.of(System.getProperty("user.home"))) {
    override fun isDefault(): Boolean = true
  } }

  /** The projects open in the running application. */
  fun getOpenProjects(): Array<Project> = HostApplication.current()!!.openProjects.toTypedArray()

  companion object {
    @JvmField val TOPIC = com.intellij.util.messages.Topic.create("projects", ProjectManagerListener::class.java)

    private val instances = java.util.WeakHashMap<HostApplication, ProjectManager>()

    /** One per running application. */
    @JvmStatic fun getInstance(): ProjectManager = synchronized(instances) { instances.getOrPut(HostApplication.current()!!) { ProjectManager() } }
  }
}

interface ProjectManagerListener {
  fun projectOpened(project: Project) {}
}
