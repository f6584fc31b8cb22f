package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** How a client reached the host, as the lobby records it. */
@Serializable
enum class Transport { TCP, QUIC, TURN }

/** A client or user id as the lobby knows it. */
@Serializable
data class ConnectionMoniker(val value: String)

@Serializable
data class AuthRequestBody(val userId: String, val token: String)

@Serializable
data class ConnectDetails(val userId: String, val token: String, val transport: Transport, val connectionClientId: String,
                          val clientMoniker: ConnectionMoniker?, val userSubject: ConnectionMoniker?)

@Serializable
data class ConnectFallbackDetails(val transport: Transport, val connectionClientId: String)

@Serializable
data class DisconnectDetails(val userId: String, val token: String, val transport: Transport, val connectionTimeMs: Long,
                             val disconnectReason: String, val connectionClientId: String,
                             val clientMoniker: ConnectionMoniker?, val userSubject: ConnectionMoniker?)

@Serializable
data class DisconnectFallbackDetails(val transport: Transport, val connectionTimeMs: Long, val disconnectReason: String,
                                     val connectionClientId: String)

/** A message relayed through the lobby, and its answer. */
@Serializable
data class SendRequestBody(val payload: JsonObject)

@Serializable
data class SendResponseBody(val payload: JsonObject)

/** A request for a session on the lobby, and the session it grants. */
@Serializable
data class SessionRequestBody(val payload: JsonObject)

@Serializable
data class SessionResponseBody(val payload: JsonObject)

/** What a one-time token is exchanged for. */
@Serializable
data class TokenExchangeResponseBody(val userId: String, val token: String)
