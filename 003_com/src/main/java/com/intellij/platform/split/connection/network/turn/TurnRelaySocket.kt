package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.data.ChannelInfo
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/** The client's side of its relayed address: the channels bound on it, by number. */
class TurnRelaySocket {
  private val peersByChannel = ConcurrentHashMap<Char, ChannelInfo>()

  fun getPeersByChannel(): Map<Char, ChannelInfo> = peersByChannel

  internal fun getOrPutChannel(channelNumber: Char, peerAddress: InetSocketAddress): ChannelInfo =
    peersByChannel.computeIfAbsent(channelNumber) { ChannelInfo(it, peerAddress) }
}
