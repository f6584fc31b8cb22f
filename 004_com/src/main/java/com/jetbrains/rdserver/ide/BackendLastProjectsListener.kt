/*
 * After the recent projects are reopened, tells the controller's solution model which project
 * window to focus, naming the active project by its rd project id.
 */
package com.jetbrains.rdserver.ide

import com.intellij.ide.RecentProjectsManager
import com.intellij.openapi.project.Project
import com.intellij.util.getApplication
import com.jetbrains.rd.ide.model.getSolutionModel
import com.jetbrains.rd.platform.getRdProjectId
import com.jetbrains.rdserver.core.getProtocol
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull

internal class BackendLastProjectsListener : RecentProjectsManager.LastProjectsListener {
  override fun lastProjectsReopened(activeProject: Project) {
    val app = getApplication()

    // If the session, protocol or solution model is missing, the call ends without doing anything,
    // and a null focusProjectWindow is skipped the same way.
    val controllerSession = getControllerSessionOrNull(app) ?: return
    val protocol = getProtocol(controllerSession) ?: return
    val solutionModel = protocol.getSolutionModel() ?: return
    solutionModel.focusProjectWindow?.set(activeProject.getRdProjectId())
  }
}
