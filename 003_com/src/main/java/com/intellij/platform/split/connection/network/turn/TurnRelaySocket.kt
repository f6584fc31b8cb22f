package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.DispatchingDatagramSocket
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.data.ChannelInfo
import com.intellij.platform.split.connection.network.turn.data.ChannelState
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/**
 * The client's side of its relayed address, as a datagram socket: a datagram to a peer goes to the server as
 * ChannelData on the peer's active channel, and ChannelData from the server comes out as the peer's datagram
 * (RFC 5766, section 11).
 */
class TurnRelaySocket internal constructor(
  private val datagramSocket: IDatagramSocketWrapper,
  private val server: InetSocketAddress,
  private val relayedAddress: () -> InetSocketAddress?,
) : DispatchingDatagramSocket() {
  private val peersByChannel = ConcurrentHashMap<Char, ChannelInfo>()

  override val localAddress: InetSocketAddress get() = relayedAddress() ?: datagramSocket.localAddress

  fun getPeersByChannel(): Map<Char, ChannelInfo> = peersByChannel

  internal fun getOrPutChannel(channelNumber: Char, peerAddress: InetSocketAddress): ChannelInfo =
    peersByChannel.computeIfAbsent(channelNumber) { ChannelInfo(it, InetSocketAddress(peerAddress.address, peerAddress.port)) }

  override fun send(data: ByteArray, address: InetSocketAddress) {
    val peer = InetSocketAddress(address.address, address.port)
    val channel = peersByChannel.values.firstOrNull { it.peerAddress == peer && it.state.get() == ChannelState.ACTIVE }
                  ?: throw IOException("no active channel to $peer")
    datagramSocket.send(ByteBuffer.allocate(4 + data.size).putChar(channel.channelNumber).putShort(data.size.toShort()).put(data).array(), server)
  }

  /** A ChannelData message from the server: the data of the channel's peer. */
  internal fun onChannelData(frame: ByteArray) {
    val channel = peersByChannel[ByteBuffer.wrap(frame).char] ?: return
    val length = ByteBuffer.wrap(frame, 2, 2).short.toInt() and 0xffff
    if (4 + length <= frame.size) dispatch(channel.peerAddress, frame.copyOfRange(4, 4 + length))
  }
}
