package com.jetbrains.thinclient.reconnect

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rdserver.core.protocol

/** The protocol to the host that serves a project opened in this client. */
object ProjectProtocolAccessor {
  fun getProtocolModel(project: Project): IProtocol =
    ClientSessionsManager.getProjectSessions(project, ClientKind.REMOTE).firstOrNull()?.appSession?.protocol
    ?: error("Project ${project.name} has no host session")
}
