/*
 * Suspends until the owner's poller reports a connected state other than IDLE and returns it; it
 * matches ConnectedStateCollector but reads owner.poller instead of the connection model.
 */
package com.intellij.platform.split.connection.coroutines

import com.intellij.platform.split.connection.property.ConnectingState
import com.intellij.platform.split.connection.property.ConnectionState
import com.jetbrains.rd.util.threading.coroutines.nextValue

internal class ConnectedValueCollector(
  private val owner: SplitConnection,
) {
  suspend fun collect(): ConnectionState {
    return owner.poller.connected.nextValue(::isNotIdle)
  }

  /**
   * IDLE is the only rejected value.
   */
  private fun isNotIdle(state: ConnectionState) = state != ConnectingState.IDLE
}
