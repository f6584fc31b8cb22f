package com.intellij.platform.split.connection.registry

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.creation.ConnectionInfo
import com.jetbrains.rd.util.lifetime.Lifetime

internal val logger: Logger = Logger.getInstance(WireEntryRegistry::class.java)

/** What [WireEntryRegistry] keeps per client; [lastSeen] is when the client was last heard from (epoch ms). */
open class WireEntry(private val info: WireEntryInfo) {
  @Volatile var lastSeen: Long? = null

  fun info(): WireEntryInfo = info
}

/** A client's wire: it lives as long as its [lifetime]. */
class Wire(val lifetime: Lifetime)

/** The facts about a client's wire; [dataSize] is how many bytes it holds for the client. */
class WireInfo(val name: String, val connectionName: String, val clientId: ClientId, val properties: ConnectionInfo?) {
  @Volatile var dataSize: Long = 0
}

/** A registry entry's wire and facts, and what to do (on the UI thread) when the registry drops it. */
class WireEntryInfo(private val info: WireInfo, private val wire: Wire, private val removed: (WireEntry?) -> Unit) {
  fun info(): WireInfo = info

  fun wire(): Wire = wire

  fun onRemoved(entry: WireEntry?) = removed(entry)
}
