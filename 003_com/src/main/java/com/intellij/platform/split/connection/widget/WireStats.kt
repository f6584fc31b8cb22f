package com.intellij.platform.split.connection.widget

import com.intellij.openapi.components.service
import com.intellij.platform.split.connection.transport.stats.TransportStats
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap

/** The traffic statistics of the live wires, by wire name; a wire is registered for its lifetime. */
class WireStatsRegistryService {
  private val wires = ConcurrentHashMap<String, TransportStats>()

  fun register(lifetime: Lifetime, name: String, stats: TransportStats) {
    wires[name] = stats
    lifetime.onTermination { wires.remove(name, stats) }
  }

  fun getRegisteredWires(): Map<String, TransportStats> = HashMap(wires)

  companion object {
    @JvmStatic fun getInstance(): WireStatsRegistryService = service()
  }
}

object WireStatsPresentationUtil {
  /** One line per wire: its name and its send and receive rates. */
  fun getWireStatsPresentableText(wires: Map<String, TransportStats>): String =
    wires.entries.sortedBy { it.key }.joinToString("\n") { (name, stats) -> "$name: ↑ ${rate(stats.sendRate)} ↓ ${rate(stats.receiveRate)}" }

  private fun rate(bytesPerSecond: Long): String =
    if (bytesPerSecond >= 1024 * 1024) "%.1f MB/s".format(bytesPerSecond / 1048576.0)
    else if (bytesPerSecond >= 1024) "%.1f KB/s".format(bytesPerSecond / 1024.0)
    else "$bytesPerSecond B/s"
}
