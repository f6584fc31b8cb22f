/*
 * Makes a QUIC connection straight to the peer from a fresh UDP socket on an ephemeral port. The
 * STUN query runs on that same socket before QUIC starts, and the public address it returns is
 * only logged here. The socket is tied to the lifetime, so it closes whenever the caller ends that
 * lifetime.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.creation.ConnectionInfo
import com.intellij.platform.split.connection.creation.TransportCreator
import com.intellij.platform.split.connection.network.DatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.time.Duration

/** Connects a QUIC stream straight to [peer] from a new UDP socket, after learning the socket's public address from [stunServers]. */
class QuicTransportCreator(
  private val peer: InetSocketAddress,
  private val hostName: String,
  private val stunServers: List<StunTurnUrl>,
  private val idleTimeout: Duration,
) : TransportCreator {
  override val name: String get() = "QUIC to $peer"

  override fun getType(): TransportType = TransportType.QUIC

  override suspend fun create(lifetime: LifetimeDefinition): ConnectionInfo {
    val socket = DatagramSocketWrapper(lifetime, DatagramSocket())
    // The query must use this socket, because the public address is only meaningful for the socket
    // that sent the query.
    val publicAddress = StunConnector.getStunnedAddress(lifetime, stunServers, socket)
    logger.info("$name: local ${socket.localAddress}, public $publicAddress")
    return connectQuicStream(name, lifetime, socket, peer, hostName, idleTimeout)
  }

  private companion object {
    val logger: Logger = Logger.getInstance(QuicTransportCreator::class.java)
  }
}
