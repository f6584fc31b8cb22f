package com.intellij.platform.split.connection.network.turn.data

import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicReference

/** A channel of a TURN allocation to [peerAddress]; a binding lasts [BINDING_LIFETIME_NANOS] from its last confirmation. */
class ChannelInfo(val channelNumber: Char, val peerAddress: InetSocketAddress) {
  val state = AtomicReference(ChannelState.BINDING)
  @Volatile private var boundAt = 0L

  fun updateChannelLifetimeFromNow() {
    boundAt = System.nanoTime()
  }

  /** Not confirmed yet, or half of the binding's lifetime is gone. */
  fun isRefreshRequired(): Boolean = state.get() != ChannelState.ACTIVE || System.nanoTime() - boundAt > BINDING_LIFETIME_NANOS / 2

  companion object {
    /** Ten minutes (RFC 5766, section 11). */
    const val BINDING_LIFETIME_NANOS = 600_000_000_000L
  }
}
