// Stand-in for the remote-development platform's usage statistics of session lifecycles (host API, not fetched):
// events are logged and kept in order.
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.TransportType
import java.util.concurrent.CopyOnWriteArrayList

/**
 * In this stub, permissions and isRemoteDevHost are ignored and each event only goes into the
 * events list and the IDE log, unlike the platform's collector, which reports through the IDE's
 * usage statistics.
 */
object CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    val events: MutableList<String> = CopyOnWriteArrayList()

    fun onCwmGuestConnected(sessionId: String, clientId: ClientId, guestCount: Int, permissions: Any?,
                            transportType: TransportType, isRemoteDevHost: Boolean) =
      record("guest.connected session=$sessionId client=${clientId.value} guests=$guestCount transport=$transportType")

    fun onCwmGuestDisconnected(sessionId: String, clientId: ClientId, currentGuests: Int, durationMinutes: Int) =
      record("guest.disconnected session=$sessionId client=${clientId.value} guests=$currentGuests minutes=$durationMinutes")

    fun onConnectionFailed(clientVersion: String, pingDirect: Int, pingUiThread: Int) =
      record("connection.failed version=$clientVersion ping=$pingDirect/$pingUiThread")

    fun onReconnectionSucceeded(connectionType: String, isReconnect: Boolean, clientVersion: String, pingDirect: Int,
                                pingUiThread: Int, durationMs: Long, sessionType: String, flowType: String) =
      record("reconnection.succeeded type=$connectionType version=$clientVersion ms=$durationMs session=$sessionType flow=$flowType")

    fun onReconnectionFailed(connectionType: String, isReconnect: Boolean, clientVersion: String, pingDirect: Long,
                             pingUiThread: Long) =
      record("reconnection.failed type=$connectionType version=$clientVersion ping=$pingDirect/$pingUiThread")

    private fun record(event: String) {
      events.add(event)
      Logger.getInstance(CodeWithMeLifecycleUsagesCollector::class.java).info(event)
    }
  }
}
