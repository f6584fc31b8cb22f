/*
 * At project start, the activity takes the project's first remote session and watches the host's
 * pane model for the project's lifetime. Each pane the host adds gets a client pane added to the
 * project view, and the end of that pane's lifetime removes it again. A project with no remote
 * session gets nothing.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.getProjectViewPanesModel
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rdclient.client.protocolModel

/** Adds a project-view pane for each pane the host offers for the project, and removes it when the host drops it. */
class ThinClientProjectViewPanesActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    val session = ClientSessionsManager.getProjectSessions(project, ClientKind.REMOTE).firstOrNull() ?: return
    session.protocolModel.getProjectViewPanesModel().panes.view(project.lifetime) { paneLifetime, _, model ->
      application.invokeAndWait {
        val pane = ThinClientProjectViewPane(ThinClientProjectViewPaneBinding(project, paneLifetime, model))
        ProjectView.getInstance(project).addProjectPane(pane)
        // The removal is queued on the EDT instead of running inside the termination callback.
        paneLifetime.onTermination { application.invokeLater { ProjectView.getInstance(project).removeProjectPane(pane) } }
      }
    }
  }
}
