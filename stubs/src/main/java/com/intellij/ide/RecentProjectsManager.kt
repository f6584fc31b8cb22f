// Stand-in for the IDE's recent-projects manager (host API, not fetched): only the listener topic fired after the
// host reopened the last session's projects.
package com.intellij.ide

import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

interface RecentProjectsManager {
  interface LastProjectsListener {
    fun lastProjectsReopened(activeProject: Project)
  }

  companion object {
    @JvmField val LAST_PROJECTS_TOPIC: Topic<LastProjectsListener> = Topic(LastProjectsListener::class.java)
  }
}
