package com.jetbrains.thinclient

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.jetbrains.rdserver.core.RemoteAppSessionImpl

/** The session of this frontend's connection to its host, while there is one. */
val frontendAppSessionOrNull: ClientAppSession?
  get() = ClientSessionsManager.getAppSessions(ClientKind.REMOTE).firstOrNull { it is RemoteAppSessionImpl }
