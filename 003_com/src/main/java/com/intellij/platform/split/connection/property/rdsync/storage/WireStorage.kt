package com.intellij.platform.split.connection.property.rdsync.storage

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.service
import com.intellij.platform.split.connection.property.ConnectingState
import com.intellij.platform.split.connection.property.ConnectionState
import com.intellij.platform.split.connection.registry.WireEntry
import com.intellij.platform.split.connection.registry.WireEntryInfo
import com.intellij.platform.split.connection.registry.WireEntryRegistry
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration

/** Adds a delay to what a transport sends, to try the product over a slow link. */
class DelayInjector {
  @Volatile var delay: Duration = Duration.ZERO
    private set

  fun injectDelay(delay: Duration) {
    this.delay = delay
  }
}

/** A transport carrying a wire; dropping it ends its lifetime (the wire then reconnects). */
class WireTransport(private val lifetime: LifetimeDefinition) {
  private val delayInjector = DelayInjector()

  fun delayInjector(): DelayInjector = delayInjector

  fun drop() = lifetime.terminate()
}

/** A client's wire: whether it is connected, its state, its transport, and its measured pings (ms). */
class StoredWire(private val lifetime: LifetimeDefinition) {
  val connected: IProperty<Boolean> = Property(false)
  val directPing: IProperty<Int> = Property(0)
  val uiPing: IProperty<Int> = Property(0)
  val state: IProperty<ConnectionState> = Property(ConnectingState.IDLE)
  @Volatile var transport: WireTransport? = null

  fun transport(): WireTransport? = transport

  fun connectionState(): IPropertyView<ConnectionState> = state

  fun drop() = lifetime.terminate()
}

class WireConnection(private val wire: StoredWire) {
  fun wire(): StoredWire = wire
}

/** A client's wire as the registry keeps it. */
class WireStorageEntry(private val connection: WireConnection, info: WireEntryInfo) : WireEntry(info) {
  fun connection(): WireConnection = connection
}

/** The wires of the connected clients, kept in a [WireEntryRegistry] each for its wire's lifetime. */
class WireStorage {
  private val registry = WireEntryRegistry(Lifetime.Eternal)

  fun register(clientId: ClientId, entry: WireStorageEntry) = registry.register(clientId, entry)

  fun findWire(clientId: ClientId): WireStorageEntry? = registry.findEntry(clientId) as? WireStorageEntry

  fun wires(): Collection<WireStorageEntry> = registry.getAllEntries().filterIsInstance<WireStorageEntry>()

  fun findTransport(clientId: ClientId): WireTransport? = findWire(clientId)?.connection()?.wire()?.transport()

  companion object {
    @JvmStatic fun getInstance(): WireStorage = service()
  }
}
