package com.jetbrains.thinclient.connection.handler

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.connection.ConnectionCode
import kotlinx.coroutines.CoroutineScope

/**
 * Follows a client connection's state: each new state goes to [onConnectionStateChanged]; a finished connection
 * ends with its exit code.
 */
abstract class ConnectionStateHandler(protected val scope: CoroutineScope) {
  /** Names the client in this handler's log lines. */
  abstract val clientId2: String

  val connectionState: Property<ConnectionStateKind> = Property(ConnectionStateKind.NotConnected)

  /** The exit code the connection finished with, once it has. */
  val finishedExitCode: Property<Int?> = Property(null)

  abstract suspend fun onConnectionStateChanged(state: ConnectionStateKind)

  abstract suspend fun onSessionTerminated(exitCode: Int, message: String?)

  suspend fun updateConnectionState(state: ConnectionStateKind) {
    LOG.info("$clientId2: connection state $state")
    connectionState.value = state
    onConnectionStateChanged(state)
  }

  fun connectionCodeOf(exitCode: Int): ConnectionCode = ConnectionCode.fromExitCode(exitCode)

  fun finishConnection(exitCode: Int) {
    LOG.info("$clientId2: connection finished with ${connectionCodeOf(exitCode)}")
    finishedExitCode.value = exitCode
  }

  private companion object {
    private val LOG = logger<ConnectionStateHandler>()
  }
}
