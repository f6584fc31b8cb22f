package com.jetbrains.thinclient.link

import com.jetbrains.thinclient.connection.ThinClientConnection
import com.jetbrains.thinclient.reconnect.ConnectionInfo
import kotlinx.coroutines.flow.MutableStateFlow
import java.net.URI

/** What the link handling is asked to do: [LinkConnectionLoop.Disconnect] or [LinkConnectionLoop.NewConnection]. */
sealed interface ConnectionRequest

/** The arguments of the connect flow for a link. */
class ConnectionFlowArguments(val userName: String, val uri: URI)

/** Runs a tracked connection as the loop's user until it ends; a failure is shown and may end the loop. */
internal suspend fun connectionTrackerBlock(loop: LinkConnectionLoop, urlFlow: MutableStateFlow<ConnectionInfo>,
                                            connection: ThinClientConnection) {
  try {
    connection.connectAsUser(urlFlow, loop.userName)
  }
  catch (e: kotlinx.coroutines.CancellationException) {
    throw e
  }
  catch (e: Throwable) {
    loop.onConnectionFailed(e)
  }
}
