package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.property.ConnectionState
import com.intellij.platform.split.connection.property.SynchronizedProperty
import java.util.concurrent.BlockingDeque

/**
 * A byte transport over one QUIC stream: received chunks land in [getReceivedQueue], chunks put in [getToSendQueue]
 * are sent, and a value put in [getWakeupQueue] wakes the transport's thread.
 */
internal abstract class QuicStreamTransport {
  abstract fun getName(): String
  abstract fun getReceivedQueue(): BlockingDeque<ByteArray>
  abstract fun getToSendQueue(): BlockingDeque<ByteArray>
  abstract fun getWakeupQueue(): BlockingDeque<Boolean>
  abstract fun getConnected(): SynchronizedProperty
}

/** A state change for the log. */
internal fun describe(previous: ConnectionState?, current: ConnectionState): String =
  if (previous == null) "state: $current" else "state: $previous -> $current"

class QuicTimeoutException(message: String) : java.io.IOException(message)
