package com.intellij.platform.split.connection.state

import com.intellij.openapi.components.service
import com.intellij.platform.split.connection.coroutines.SplitConnection

/**
 * The client's connection as the rest of the client asks about it (an application service): whether it is connected,
 * and the connection that handles it. Not the state machine of one connection (that is `state.holder.ConnectionStateHolder`).
 */
class ConnectionStateHolder {
  /** One reading: [connected], and the connection handling it while there is one. */
  class State(val connected: Boolean, private val handler: SplitConnection?) {
    fun connectionHandler(): SplitConnection? = handler
  }

  @Volatile private var current = State(false, null)

  fun state(): State = current

  /** Records a new connection state; a lost connection has no handler any more. */
  fun setState(connected: Boolean, handler: SplitConnection? = current.connectionHandler()) {
    current = State(connected, handler.takeIf { connected })
  }

  companion object {
    @JvmStatic fun getInstance(): ConnectionStateHolder = service()

    @get:JvmName("instance")
    val instance: ConnectionStateHolder get() = getInstance()
  }
}
