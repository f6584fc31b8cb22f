package com.codeWithMe.test

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rdserver.core.RemoteAppSessionImpl

/** Connects a remote client to the running host, as the connection code does. */
fun connectClient(id: String, type: ClientType): RemoteAppSessionImpl =
  RemoteAppSessionImpl(ClientId(id), type, Protocol(id)).also { ClientSessionsManager.getInstance().addSession(it) }
