// Stand-in for the thin client's session lookup (host API, not fetched): the remote session this frontend runs in.
package com.jetbrains.rdclient.client

import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.jetbrains.rdserver.core.RemoteAppSessionImpl

@Suppress("UNUSED_PARAMETER")
fun getFrontendSessionOrNull(application: Application): ClientAppSession? =
  ClientSessionsManager.getAppSessions(ClientKind.REMOTE).firstOrNull { it is RemoteAppSessionImpl }
