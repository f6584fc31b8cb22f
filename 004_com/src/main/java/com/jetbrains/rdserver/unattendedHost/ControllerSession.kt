package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager

/** The session of the client that controls this host, while one is connected. */
@Suppress("UNUSED_PARAMETER")
fun getControllerSessionOrNull(application: Application): ClientAppSession? =
  ClientSessionsManager.getAppSessions(ClientKind.CONTROLLER).firstOrNull()

/** The session of the controlling client; there must be one. */
val Application.controllerSession: ClientAppSession
  get() = getControllerSessionOrNull(this) ?: error("No controlling client is connected")
