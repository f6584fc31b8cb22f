package com.intellij.platform.split.connection.rdsync

import com.intellij.platform.split.connection.transport.stats.TransportStats
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.base.IRdWireable
import com.jetbrains.rd.util.lifetime.Lifetime

/** How traffic is counted: in total only, or also per rd entity. */
enum class ConnectionMode { Simple, PerEntity }

/** Counts a connection's traffic, in total and (in [ConnectionMode.PerEntity]) per rd entity. */
interface EntityTracker {
  fun getTotals(): TransportStats
  fun getMode(): ConnectionMode
  fun setMode(mode: ConnectionMode)
  fun getCounter(rdId: Long): TransportStats?
  fun getOrCreateCounter(rdId: Long): TransportStats
  fun getEntityIds(): Array<RdId>
  fun getLocation(rdId: Long): String?
  fun addSent(id: Long, numBytes: Long)
  fun addReceived(id: Long, numBytes: Long)
  fun registerEntity(lifetime: Lifetime, entity: IRdWireable)
}
