package com.jetbrains.thinclient.link

import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.connection.ThinClientConnection
import com.jetbrains.thinclient.reconnect.ConnectionInfo
import com.jetbrains.thinclient.reconnect.status.ConnectionStatus
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.net.URI

/** What the link handling is asked to do: [LinkConnectionLoop.Disconnect] or [LinkConnectionLoop.NewConnection]. */
sealed interface ConnectionRequest

/** The arguments of the connect flow for a link. */
class ConnectionFlowArguments(val userName: String, val uri: URI)

/**
 * Runs a tracked connection as the loop's user until it ends: it connects, then keeps connected; a failure is shown and
 * may end the loop, and so does another controller taking over the host.
 */
internal suspend fun connectionTrackerBlock(loop: LinkConnectionLoop, urlFlow: MutableStateFlow<ConnectionInfo>,
                                            connection: ThinClientConnection) = coroutineScope {
  val takeover = launch {
    ConnectionStatus.tracker.state.first { it == ConnectionStateKind.Declined(ConnectionDeclineReason.OtherControllerLaunched) }
    loop.onOtherControllerConnected()
  }
  try {
    connection.connect()
    connection.connectAsUser(urlFlow, loop.userName)
  }
  catch (e: kotlinx.coroutines.CancellationException) {
    throw e
  }
  catch (e: Throwable) {
    loop.onConnectionFailed(e)
  }
  finally {
    takeover.cancel()
  }
}
