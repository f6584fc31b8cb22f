package com.intellij.cwm.plugin.permissions

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/** What a client may do in a shared project. */
data class ClientPermissionModel(val editFiles: Boolean, val runCommands: Boolean)

/** The permissions granted to each client of a project (a project service); a client starts read-only. */
class CwmSharedPermissionManager {
  private val models = ConcurrentHashMap<com.intellij.codeWithMe.ClientId, ClientPermissionModel>()

  fun getClientPermissionModel(session: ClientProjectSession): ClientPermissionModel =
    models.getOrPut(session.clientId) { ClientPermissionModel(editFiles = false, runCommands = false) }

  companion object {
    fun getInstance(project: Project): CwmSharedPermissionManager = project.service()
  }
}

/** The permissions as usage statistics record them. */
fun ClientPermissionModel.toStatisticsData(): Map<String, Boolean> = mapOf("editFiles" to editFiles, "runCommands" to runCommands)
