/*
 * Handles focus-project-window requests based on the current client's project session: local or
 * absent sessions use the inherited focusing, and remote ones fire an event through the protocol
 * model.
 */
package com.jetbrains.rdserver.ide

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.impl.ProjectUtilService
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.getProjectViewModel
import com.jetbrains.rdserver.core.protocolModel

internal class BackendProjectUtilService(project: Project) : ProjectUtilService(project) {

  override fun focusProjectWindow(stealFocusIfAppInactive: Boolean) {
    val session = ClientSessionsManager.getProjectSession(project, ClientId.current)

    // A null session, meaning none was found for the current ClientId, is handled like a local
    // one, so the default focusing runs.
    when (session?.isLocal) {
      null, true -> {
        super.focusProjectWindow(stealFocusIfAppInactive)
      }
      else -> {
        // Remote clients are asked to focus their window through the protocol model
        val model = session.protocolModel.getProjectViewModel()
        model.focusProjectWindow.fire(stealFocusIfAppInactive)
      }
    }
  }
}
