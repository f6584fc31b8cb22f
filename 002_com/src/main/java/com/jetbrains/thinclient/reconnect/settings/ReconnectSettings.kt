package com.jetbrains.thinclient.reconnect.settings

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** How the client reconnects: the delay between attempts. */
class ReconnectSettings {
  class State(var retryDelay: Duration = 1.seconds)

  private val state = State()

  fun state(): State = state

  companion object {
    val instance = ReconnectSettings()
  }
}
