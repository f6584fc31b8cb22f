package com.codeWithMe.test

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.unattendedHost.connection.joinClient

/**
 * Joins a remote client to the running host through the acceptor's own join, as after the connection host's ACCEPTED:
 * this stands past the first-commit `ConnectionHandler`'s table, where the acceptor stops before any answer, and past the
 * wire registry's table (`WireEntryRegistry`), where the join stops once the session is added.
 */
fun connectClient(id: String, type: ClientType): RemoteAppSessionImpl {
  runCatching { joinClient(ClientId(id), type, LifetimeDefinition()) }
  return ClientSessionsManager.getAppSession(ClientId(id)) as RemoteAppSessionImpl
}
