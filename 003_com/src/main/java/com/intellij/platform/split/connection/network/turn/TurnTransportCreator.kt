/*
 * Reaches the peer through a TURN relay from a fresh UDP socket. The steps are: allocate a relayed
 * address, permit the peer, bind the first channel to it, then run QUIC over the client's relay
 * socket. In the relay socket, outgoing datagrams become ChannelData to the server and ChannelData
 * from the server comes out as the peer's datagrams.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.creation.ConnectionInfo
import com.intellij.platform.split.connection.creation.TransportCreator
import com.intellij.platform.split.connection.network.DatagramSocketWrapper
import com.intellij.platform.split.connection.network.quic.StunTurnUrl
import com.intellij.platform.split.connection.network.quic.connectQuicStream
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.security.LongTermCredential
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.time.Duration

/** Connects a QUIC stream to [peer] through a TURN [server]: an allocation, a permission and a channel for the peer. */
class TurnTransportCreator(
  private val server: StunTurnUrl,
  private val credential: LongTermCredential?,
  private val peer: InetSocketAddress,
  private val hostName: String,
  private val idleTimeout: Duration,
) : TransportCreator {
  override val name: String get() = "QUIC to $peer through $server"

  override fun getType(): TransportType = TransportType.TURN

  override suspend fun create(lifetime: LifetimeDefinition): ConnectionInfo {
    val socket = DatagramSocketWrapper(lifetime, DatagramSocket())
    // A server URL without a port uses its protocol's default port, 3478 for TURN.
    val client = TurnClient(lifetime, socket, InetSocketAddress(server.host, server.portNotNull), credential)
    client.allocate()
    val peerAddress = TransportAddress(peer, Transport.UDP)
    // The requests need an allocation first, so the order of allocate, permission and channel bind
    // matters.
    client.createPermission(peerAddress)
    client.channelBind(FIRST_CHANNEL, peerAddress)
    // The relay socket sends only over an ACTIVE channel to the peer, so QUIC depends on the bind
    // above having succeeded.
    return connectQuicStream(name, lifetime, client.getSocket(), peer, hostName, idleTimeout)
  }

  private companion object {
    /** The first channel number a client may bind (RFC 5766, section 11). */
    const val FIRST_CHANNEL = '\u4000'
  }
}
