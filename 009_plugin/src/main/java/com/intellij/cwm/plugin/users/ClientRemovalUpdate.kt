/*
 * Removes one client's id from the active-clients model of every project session in each remote
 * application session.
 */
package com.intellij.cwm.plugin.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.util.application
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rdserver.core.protocolModel

/**
 * The client id also serves as the update's identity, so a merging queue can collapse repeated
 * removals of one client.
 */
class ClientRemovalUpdate(private val clientId: ClientId) : Update(clientId) {
  override fun run() {
    ClientSessionsUtil.forEachSession(application, ClientKind.REMOTE) { appSession ->
      appSession.projectSessions.forEach { session ->
        session.protocolModel.cwmActiveClientsModel.activeClients.remove(clientId.value)
      }
    }
  }
}
