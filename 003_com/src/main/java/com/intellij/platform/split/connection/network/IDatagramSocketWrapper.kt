package com.intellij.platform.split.connection.network

import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress

/**
 * One UDP socket shared by several protocols (STUN, TURN, QUIC): each listens to the datagrams of its own peer,
 * and one listener may take the datagrams that no other one took.
 */
interface IDatagramSocketWrapper {
  val localAddress: InetSocketAddress

  fun send(data: ByteArray, address: InetSocketAddress)

  /** Hands [handler] every datagram that comes from [address] while [lifetime] is alive. */
  fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit)

  /** Hands [handler] the datagrams from addresses that no specific listener takes. */
  fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit)
}
