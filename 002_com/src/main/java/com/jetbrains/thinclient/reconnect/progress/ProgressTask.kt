package com.jetbrains.thinclient.reconnect.progress

/** Something the reconnect progress shows while it waits: its message, and what to do once the wait ends. */
interface ProgressTask {
  val message: String

  suspend fun runAfterTermination()
}
