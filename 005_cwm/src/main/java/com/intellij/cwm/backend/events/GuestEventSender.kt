package com.intellij.cwm.backend.events

import com.intellij.cwm.connection.Connection
import com.intellij.platform.split.connection.TransportType
import com.jetbrains.codeWithMe.f.SslConnection
import com.jetbrains.codeWithMe.model.Transport
import java.util.WeakHashMap

/** Reports a guest's connect and disconnect to the lobby through its [connection]. */
class GuestEventSender(private val connection: Connection) {
  /** [transport] is a [TransportType]'s name, as the session service passes it. */
  fun sendConnected(transport: String, clientAnonymizedInstallId: String, connectedClientMoniker: String?,
                    connectedUserSubject: String?) =
    connection.connect(toTransport(transport), clientAnonymizedInstallId, connectedClientMoniker, connectedUserSubject)

  fun sendDisconnected(transport: String, connectionTimeMs: Long, disconnectReason: String, clientAnonymizedInstallId: String,
                       disconnectedClientMoniker: String?, disconnectedUserSubject: String?) =
    connection.disconnect(toTransport(transport), connectionTimeMs, disconnectReason, clientAnonymizedInstallId,
                          disconnectedClientMoniker, disconnectedUserSubject)

  private fun toTransport(transport: String): Transport = Transport.valueOf(TransportType.valueOf(transport).name)
}

/** The monikers that clients present when their secured connection is accepted. */
object ClientMonikers {
  private val monikers = WeakHashMap<SslConnection, String>()

  fun register(connection: SslConnection, moniker: String) = synchronized(monikers) { monikers[connection] = moniker }

  fun getClientMoniker(connection: SslConnection): String? = synchronized(monikers) { monikers[connection] }
}
