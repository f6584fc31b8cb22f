package com.intellij.cwm.connection

import com.intellij.cwm.connection.requests.ConnectionRequest
import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.codeWithMe.model.ConnectionMoniker
import com.jetbrains.codeWithMe.model.SendRequestBody
import com.jetbrains.codeWithMe.model.SendResponseBody
import com.jetbrains.codeWithMe.model.SessionRequestBody
import com.jetbrains.codeWithMe.model.SessionResponseBody
import com.jetbrains.codeWithMe.model.TokenExchangeResponseBody
import com.jetbrains.codeWithMe.model.Transport
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import java.net.HttpURLConnection
import java.net.URI

/** Where the lobby is. */
open class ConnectionSession(val url: String)

/** A lobby session of a signed-in user. */
open class TokenSession(url: String, val userId: String, val token: String) : ConnectionSession(url)

/** A lobby session that can trade a one-time token for a user token. */
open class TokenSessionProvider(url: String) : ConnectionSession(url)

/** A lobby answer without a body. */
@Serializable
object EmptyResponse

class ConnectionFailedException(message: String, cause: Throwable?) : Exception(message, cause)

/** The lobby's HTTP API as the host and its clients use it. */
interface Connection {
  fun getUri(): URI
  fun connect(transport: Transport, connectionClientId: String, connectedClientMoniker: String?, connectedUserSubject: String?)
  fun disconnect(transport: Transport, connectionTimeMs: Long, disconnectReason: String, connectionClientId: String,
                 disconnectedClientMoniker: String?, disconnectedUserSubject: String?)
  fun sendRequest(request: SendRequestBody): SendResponseBody
  fun requestSession(request: SessionRequestBody): SessionResponseBody
  fun authenticate()
  fun exchangeOneTimeToken(oneTimeToken: String): TokenExchangeResponseBody
}

/** Sends lobby requests as JSON over HTTP and reads the JSON answer; an error status becomes [ErrorHttpResponseException]. */
abstract class ConnectionBase(private val connectionSession: ConnectionSession) {
  protected val logger: Logger = Logger.getInstance(javaClass)

  /** The answer and the HTTP status of [request]. */
  protected inline fun <reified T : Any> performRequest(request: ConnectionRequest): Pair<T, Int> =
    performRequest(request, serializer<T>())

  protected fun <T : Any> performRequest(request: ConnectionRequest, answer: KSerializer<T>): Pair<T, Int> {
    val connection = request.uri.resolve(request.path).toURL().openConnection() as HttpURLConnection
    try {
      connection.requestMethod = "POST"
      connection.doOutput = true
      connection.setRequestProperty("Content-Type", "application/json")
      connection.outputStream.use { it.write(request.bodyJson().toByteArray()) }
      val status = connection.responseCode
      if (status !in 200..299) {
        val message = connection.errorStream?.use { String(it.readAllBytes()) }.orEmpty()
        throw ErrorHttpResponseException(status, message.ifEmpty { connection.responseMessage.orEmpty() })
      }
      val text = connection.inputStream.use { String(it.readAllBytes()) }
      return json.decodeFromString(answer, text.ifBlank { "{}" }) to status
    }
    finally {
      connection.disconnect()
    }
  }

  protected companion object {
    val json: Json = Json { ignoreUnknownKeys = true }
  }
}
