package com.jetbrains.thinclient.reconnect.status

import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The client's connection status, as the UI shows it. */
class ConnectionStatus {
  private val current = MutableStateFlow<ConnectionStateKind>(ConnectionStateKind.NotConnected)
  /**
   * Read-only view of the same flow: collectors get the latest kind, and setting an equal kind
   * emits nothing.
   */
  val state: StateFlow<ConnectionStateKind> get() = current

  fun update(kind: ConnectionStateKind) {
    current.value = kind
  }

  companion object {
    val tracker = ConnectionStatus()
  }
}
