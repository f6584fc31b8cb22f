package com.jetbrains.rdserver.permissions

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/** Per client and project: what the client may do. Guests start read-only until the host grants more. */
@Service
class ClientPermissionManager(session: ClientProjectSession) {
  var fileWriteAccess: Boolean = !session.isGuest

  fun hasFileWriteAccess(): Boolean = fileWriteAccess

  companion object {
    fun getInstance(session: ClientProjectSession): ClientPermissionManager = session.service()
  }
}
