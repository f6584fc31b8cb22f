// Stand-in for the thin client's session accessors (host API, not fetched): a frontend session's connection, the
// frontend's session of a project and its project models. Client and host share this process, so the frontend's
// models are the ones the host's remote project session serves.
package com.jetbrains.rdclient.client

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdExtensible
import com.jetbrains.rdserver.core.protocol as sessionProtocol
import com.jetbrains.rdserver.core.protocolModel as hostProtocolModel

val ClientAppSession.protocol: IProtocol get() = sessionProtocol

val Project.frontendProjectSession: ClientProjectSession
  get() = ClientSessionsManager.getProjectSessions(this, ClientKind.REMOTE).first()

val ClientProjectSession.protocolModel: RdExtensible get() = hostProtocolModel
