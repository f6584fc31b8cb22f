package com.intellij.platform.split.connection.impl.driver.entity

import com.intellij.platform.split.connection.queued.ByteChannelConnection
import java.nio.channels.ByteChannel

/** What a transport's check answers. */
interface DriverState

/** The check's answer of a transport that answered: ready to carry the protocol, or not. */
class ReadyConnectionState(private val ready: Boolean) : DriverState {
  fun isReady(): Boolean = ready

  override fun toString(): String = if (ready) "ready" else "not ready"
}

/** The byte stream a transport creator connected, and the end-to-end check of it. */
interface TransportDriver {
  val channel: ByteChannel

  /** The frame connection over [channel], if the transport carries frames: whoever takes the driver runs its read loop. */
  val frames: ByteChannelConnection? get() = null

  suspend fun checkState(): DriverState
}

/** The program's side of a connected driver, held by its connection. */
class TransportEntity(val driver: TransportDriver)

object TransportFactory {
  fun createEntity(driver: TransportDriver): TransportEntity = TransportEntity(driver)
}
