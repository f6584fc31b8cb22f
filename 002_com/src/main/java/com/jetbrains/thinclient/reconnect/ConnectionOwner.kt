package com.jetbrains.thinclient.reconnect

import com.intellij.cwm.guest.connection.GuestConnectionHandler
import com.intellij.platform.split.connection.config.timeouts.ConnectionTimeouts
import com.intellij.platform.split.connection.coroutines.SplitConnection
import com.intellij.platform.split.connection.creation.TransportCreatorRegistry
import com.intellij.platform.split.connection.network.quic.QuicTransportCreator
import com.intellij.platform.split.connection.network.tcp.TcpTransportCreator
import com.intellij.platform.split.connection.property.Cancelled
import com.intellij.platform.split.connection.property.Completed
import com.intellij.platform.split.connection.property.Connected
import com.intellij.platform.split.connection.property.Connecting
import com.intellij.platform.split.connection.property.Failure
import com.intellij.platform.split.connection.rdsync.RdEntityRegistry
import com.intellij.platform.split.connection.state.ConnectionStateHolder
import com.intellij.platform.split.connection.state.holder.ClientConnectionStateHolder
import com.intellij.platform.split.connection.widget.WireStatsRegistryService
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import java.net.InetSocketAddress
import kotlin.time.toJavaDuration

/**
 * The owner of the client's connection to one host: it makes the [ClientConnection], connects it through the retry
 * loop, hands each change of its wire state to the [ClientConnectionManager] (which connects again, to the URL the flow
 * holds, when the wire is lost) and runs the client session on it through [ConnectionBootstrap]. The
 * split connection's states go through its state holder to the [GuestConnectionHandler] (made at the first state),
 * which shows how a connection ended.
 */
internal class ConnectionOwner(private val clientName: String, private val sessionInfo: SessionInfo) {
  suspend fun run(connectionInfoFlow: StateFlow<ConnectionInfo>, session: suspend CoroutineScope.() -> Unit = {}): Nothing =
    coroutineScope {
      val lifetime = LifetimeDefinition()
      coroutineContext.job.invokeOnCompletion { lifetime.terminate() }
      val guest by lazy { GuestConnectionHandler(this) }
      startSplitConnection(lifetime, clientName, connectionInfoFlow.value) { guest.updateConnectionState(it) }
      val connection = ClientConnection(lifetime, Transport(clientName), sessionInfo)
      val manager = ClientConnectionManager(connection)
      connection.transport.I().advise(lifetime) { manager.onWireStateChanged(it) }
      coroutineScope(ReconnectLoop(connectionInfoFlow, manager))
      launch { manager.watchConnectionInfo(connectionInfoFlow) }
      ConnectionBootstrap.connectAndRun(connection, session)
    }
}

/**
 * Starts the split connection to the host [info] points at: its transport creators (TCP, and QUIC to the same port)
 * race in a [TransportCreatorRegistry] and its poller connects until one wins. The connection's states go through a
 * [ClientConnectionStateHolder] to [onState]; once it is connected it is the client's connection ([ConnectionStateHolder]).
 * Its rd entities and traffic are counted by an [RdEntityRegistry], whose totals are the wire's statistics.
 */
internal fun CoroutineScope.startSplitConnection(lifetime: Lifetime, name: String, info: ConnectionInfo,
                                                 onState: suspend (ConnectionStateKind) -> Unit) {
  val endpoint = TransportConnector.con(lifetime, info, null).I()
  val address = InetSocketAddress(endpoint.host, endpoint.port)
  val creators = listOf(TcpTransportCreator(address),
                        QuicTransportCreator(address, endpoint.host, emptyList(), ConnectionTimeouts.connectionIdleTimeout().get().toJavaDuration()))
  val registry = TransportCreatorRegistry(lifetime).apply { addCreators(creators) }
  val connection = SplitConnection(lifetime, registry)
  WireStatsRegistryService.getInstance().register(lifetime, name, RdEntityRegistry(lifetime, connection).getTotals())
  val states = ClientConnectionStateHolder(name, this) {
    if (it == ConnectionStateKind.Connected) ConnectionStateHolder.getInstance().setState(true, connection)
    onState(it)
  }
  connection.connectionModel.connected.advise(lifetime) { state ->
    launch(start = CoroutineStart.UNDISPATCHED) {
      when (state) {
        Connecting -> states.emitState(ConnectionStateKind.Connecting)
        Connected -> states.emitState(ConnectionStateKind.Connected)
        is Failure -> {
          states.emitState(ConnectionStateKind.Faulted)
          states.emitState(ConnectionStateKind.Connecting) // the poller tries again
        }
        Cancelled, Completed -> states.emitState(ConnectionStateKind.Closed)
      }
    }
  }
  connection.startPolling(this, 0, ConnectionTimeouts.default.reconnectDelay.inWholeMilliseconds)
}
