package com.intellij.platform.split.connection.network.turn.data

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.ice4j.TransportAddress

/** A relayed address granted by a TURN server; it lives [lifetimeSeconds] from its last grant or refresh. */
class TurnAllocation(val lifetime: LifetimeDefinition, val relayedAddress: TransportAddress, lifetimeSeconds: Int) {
  @Volatile var lifetimeSeconds: Int = lifetimeSeconds
    private set
  @Volatile private var grantedAt = System.nanoTime()

  fun refreshed(lifetimeSeconds: Int) {
    this.lifetimeSeconds = lifetimeSeconds
    grantedAt = System.nanoTime()
  }

  /** Half of the granted lifetime is gone. */
  fun isRefreshRequired(): Boolean = System.nanoTime() - grantedAt > lifetimeSeconds * 500_000_000L
}
