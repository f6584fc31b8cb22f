package com.intellij.platform.split.connection.I.I

import com.intellij.platform.split.connection.I.B.I.g

/** The host rejected the client's version. */
class e(val hostVersion: String)

/** The host accepted the client's version; [session] is what it tells of the session it runs for the client. */
class y(val hostVersion: String, val session: g.HostSession? = null)

/** The version handshake over a new connection. */
object j {
  private val answers = java.util.concurrent.ConcurrentHashMap<String, (String, String) -> Any?>()

  /** How the host at [connectionName] answers a client id and product message (the host side registers it). */
  fun answerAt(connectionName: String, answer: (String, String) -> Any?) {
    answers[connectionName] = answer
  }

  /** Sends the client id and product message; the answer is [y] (accepted), [e] (rejected) or null (no answer). */
  fun I(clientId: String, transportMessage: String, connection: g.Connection): Any? =
    answers[connection.name]?.invoke(clientId, transportMessage).also { if (it is y) connection.session = it.session }
}
