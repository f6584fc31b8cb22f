package com.jetbrains.rdserver.options

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.rd.defineNestedLifetime

/** Per controlling client: serves the client's Settings dialog (the application's settings) while the client is connected. */
class BackendRemoteSettingsHostStarter(session: ClientAppSession) {
  val host: BackendRemoteSettingsHost = BackendRemoteSettingsHost(session.defineNestedLifetime(), null, session).also { it.bind() }
}
