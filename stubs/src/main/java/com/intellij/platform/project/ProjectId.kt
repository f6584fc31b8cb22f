// Stand-in for the IDE's serializable project id (host API, not fetched): it names an open project by its base path.
package com.intellij.platform.project

import com.intellij.idea.HostApplication
import com.intellij.openapi.project.Project

data class ProjectId(val value: String)

fun ProjectId.findProject(): Project = HostApplication.current()?.openProjects?.firstOrNull { it.basePath == value }
  ?: throw IllegalStateException("No open project with id $value")

fun Project.projectId(): ProjectId = ProjectId(basePath ?: name)
