package com.jetbrains.thinclient.reconnect

import com.intellij.platform.split.connection.I.B.I.g
import com.intellij.platform.split.connection.I.F
import com.intellij.platform.split.connection.I.o
import com.intellij.platform.split.connection.f.Q
import com.intellij.platform.split.connection.f.h
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import java.security.cert.X509Certificate

/**
 * The client's connection to one host: its lifetime, transport, session facts and ping measurements, and, once the host
 * has accepted the transport's connection, its protocol, state, backend product and certificate.
 */
class ClientConnection(
  val lifetime: Lifetime,
  val transport: Transport,
  val sessionInfo: SessionInfo,
  val pingTracker: PingTracker = PingTracker(),
) {
  private val answer: g.HostSession
    get() = checkNotNull(transport.connection?.session) { "The host has not accepted a connection yet" }

  fun getConnectionProtocol(): IProtocol = answer.protocol
  fun getConnectionState(): h = answer.state
  fun getBackendProductInfo(): Q = answer.productInfo
  fun getHostCertificate(): X509Certificate = answer.certificate
}

/** The transport of a connection: its name, the wire state ([I]) and the connection it runs over. */
class Transport(val name: String) {
  private val wireState = Property<F>(o)
  var connection: g.Connection? = null
    private set
  var started: Boolean = false
    private set

  fun I(): Property<F> = wireState

  fun I(connection: g.Connection) {
    this.connection = connection
  }

  /** Starts the transport over the connection it was given. */
  fun f() {
    started = true
  }
}

/** What statistics report of a session: the connection type ([I]) and the client version ([e]). */
class SessionInfo(private val connectionType: String, private val clientVersion: String, val sessionType: String) {
  fun I(): String = connectionType
  fun e(): String = clientVersion
}

/** Round-trip times to the host, directly and through its UI thread, in milliseconds. */
class PingTracker {
  val pingDirect = Property(0L)
  val pingUiThread = Property(0L)
}
