// Stand-in for the IDE's post-startup activity (host API, not fetched): run once a project is opened.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
  suspend fun execute(project: Project)
}
