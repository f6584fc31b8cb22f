package com.intellij.platform.split.connection.I.B.I

import com.jetbrains.rd.util.lifetime.Lifetime

/** A transport client living for [lifetime]: it is pointed at an endpoint, then opens a connection there. */
class g(private val lifetime: Lifetime) {
  private var endpoint: o? = null

  fun I(target: o) {
    endpoint = target
  }

  /** Opens a connection to the endpoint for [connectionLifetime]. */
  fun I(connectionLifetime: Lifetime): Connection {
    val target = checkNotNull(endpoint) { "no endpoint" }
    return Connection("${target.host}:${target.port}", connectionLifetime)
  }

  class Connection(val name: String, val lifetime: Lifetime) {
    private val closer = Closer(lifetime)

    /** What the host told of its session when it accepted the connection. */
    @Volatile var session: HostSession? = null

    fun I(): Closer = closer
  }

  /** The host's session over a connection: its protocol, its state, its backend product and its certificate. */
  class HostSession(
    val protocol: com.jetbrains.rd.framework.IProtocol,
    val state: com.intellij.platform.split.connection.f.h,
    val productInfo: com.intellij.platform.split.connection.f.Q,
    val certificate: java.security.cert.X509Certificate,
  )

  class Closer(private val lifetime: Lifetime) {
    fun F() {
      (lifetime as? com.jetbrains.rd.util.lifetime.LifetimeDefinition)?.terminate()
    }
  }
}
