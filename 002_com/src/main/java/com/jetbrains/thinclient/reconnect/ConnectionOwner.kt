package com.jetbrains.thinclient.reconnect

import com.intellij.cwm.guest.connection.GuestConnectionHandler
import com.intellij.platform.split.connection.state.holder.ClientConnectionStateHolder
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.reconnect.status.ConnectionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * The owner of the client's connection to one host: it makes the [ClientConnection], connects it through the retry
 * loop, hands each change of its wire state to the [ClientConnectionManager] (which connects again, to the URL the flow
 * holds, when the wire is lost) and runs the client session on it through [ConnectionBootstrap]. The client's connection
 * states go through the connection's state holder to the [GuestConnectionHandler], which shows how a connection ended.
 */
internal class ConnectionOwner(private val clientName: String, private val sessionInfo: SessionInfo) {
  suspend fun run(connectionInfoFlow: StateFlow<ConnectionInfo>, session: suspend CoroutineScope.() -> Unit = {}): Nothing =
    coroutineScope {
      val lifetime = LifetimeDefinition()
      coroutineContext.job.invokeOnCompletion { lifetime.terminate() }
      val connection = ClientConnection(lifetime, Transport(clientName), sessionInfo)
      val manager = ClientConnectionManager(connection)
      val states = ClientConnectionStateHolder(clientName, this, GuestConnectionHandler(this)::updateConnectionState)
      launch { ConnectionStatus.tracker.state.collect { if (it != ConnectionStateKind.NotConnected) states.emitState(it) } }
      connection.transport.I().advise(lifetime) { manager.onWireStateChanged(it) }
      coroutineScope(ReconnectLoop(connectionInfoFlow, manager))
      launch { manager.watchConnectionInfo(connectionInfoFlow) }
      ConnectionBootstrap.connectAndRun(connection, session)
    }
}
