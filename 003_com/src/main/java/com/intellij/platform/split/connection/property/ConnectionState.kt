package com.intellij.platform.split.connection.property

/**
 * The state of one connection source: [Connecting] first, then [Connected], and at the end one of
 * [Failure], [Cancelled] or [Completed]. The files use these under two sets of names; the aliases below
 * join them ([ConnectingState], [ConnectedState], [CancelledValue], [ConnectionFailure]).
 */
sealed class ConnectionState {
  companion object {
    @Volatile private var current: IntArray? = null

    /** The flag record kept by the statistics code, or null while none was recorded. */
    @JvmStatic fun getCurrent(): IntArray? = current

    @JvmStatic fun record(flags: IntArray) {
      current = flags
    }

    @JvmStatic fun pendingCounter(): IntArray? = current
  }
}

data object Connecting : ConnectionState() {
  /** Not yet started: the state a connection is in before it leaves [Connecting]. */
  val IDLE: ConnectionState get() = this
}

data object Connected : ConnectionState()

data class Failure(val error: Throwable) : ConnectionState()

data object Cancelled : ConnectionState()

data object Completed : ConnectionState()

typealias ConnectingState = Connecting
typealias ConnectedState = Connected
typealias CancelledValue = Cancelled
typealias ConnectionFailure = Failure
