package com.jetbrains.thinclient.reconnect

import com.intellij.platform.split.connection.I.B.I.o
import com.jetbrains.rd.util.lifetime.Lifetime

/** Turns connection settings into the endpoint a transport client connects to. */
class TransportConnector private constructor(private val endpoint: o) {
  fun I(): o = endpoint

  companion object {
    private const val DEFAULT_PORT = 5990

    fun con(lifetime: Lifetime, info: ConnectionInfo, proxy: Any?): TransportConnector =
      TransportConnector(o(info.uri.host ?: "localhost", info.uri.port.takeIf { it > 0 } ?: DEFAULT_PORT))
  }
}
