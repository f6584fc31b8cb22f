/*
 * Describes each call to the lobby's API as a request object that holds the lobby's URI, a path
 * under it and a JSON body. ConnectionBase.performRequest resolves the path against the URI and
 * POSTs what bodyJson returns. Most calls wrap a serializable body class and encode it with that
 * class's serializer. The token exchange builds a one-entry JSON object itself.
 */
package com.intellij.cwm.connection.requests

import com.jetbrains.codeWithMe.model.AuthRequestBody
import com.jetbrains.codeWithMe.model.ConnectDetails
import com.jetbrains.codeWithMe.model.ConnectFallbackDetails
import com.jetbrains.codeWithMe.model.DisconnectDetails
import com.jetbrains.codeWithMe.model.DisconnectFallbackDetails
import com.jetbrains.codeWithMe.model.SendRequestBody
import com.jetbrains.codeWithMe.model.SessionRequestBody
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import java.net.URI

/** One call of the lobby's API: the lobby's address, the call's path under it, and its JSON body. */
abstract class ConnectionRequest(val uri: URI, val path: String) {
  /**
   * Called once for each send, and its text becomes the POST body.
   */
  abstract fun bodyJson(): String
}

abstract class JsonBodyRequest<B : Any>(uri: URI, path: String, private val body: B, private val type: KSerializer<B>) :
  ConnectionRequest(uri, path) {
  /**
   * Encodes with the default Json configuration. Decoding in ConnectionBase uses its own
   * configuration, which ignores unknown keys.
   */
  override fun bodyJson(): String = Json.encodeToString(type, body)
}

class ConnectRequest(uri: URI, body: ConnectDetails) : JsonBodyRequest<ConnectDetails>(uri, "connect", body, serializer())
class ConnectFallbackRequest(uri: URI, body: ConnectFallbackDetails) :
  JsonBodyRequest<ConnectFallbackDetails>(uri, "connect/fallback", body, serializer())
class DisconnectRequest(uri: URI, body: DisconnectDetails) : JsonBodyRequest<DisconnectDetails>(uri, "disconnect", body, serializer())
class DisconnectFallbackRequest(uri: URI, body: DisconnectFallbackDetails) :
  JsonBodyRequest<DisconnectFallbackDetails>(uri, "disconnect/fallback", body, serializer())
class SendRequest(uri: URI, body: SendRequestBody) : JsonBodyRequest<SendRequestBody>(uri, "send", body, serializer())
class SessionRequest(uri: URI, body: SessionRequestBody) : JsonBodyRequest<SessionRequestBody>(uri, "session", body, serializer())
class AuthRequest(uri: URI, body: AuthRequestBody) : JsonBodyRequest<AuthRequestBody>(uri, "auth", body, serializer())

/**
 * The body is the single object {"oneTimeToken": token}, with no wrapper class.
 */
class TokenExchangeRequest(uri: URI, private val oneTimeToken: String) : ConnectionRequest(uri, "token/exchange") {
  override fun bodyJson(): String = Json.encodeToString(serializer<Map<String, String>>(), mapOf("oneTimeToken" to oneTimeToken))
}
