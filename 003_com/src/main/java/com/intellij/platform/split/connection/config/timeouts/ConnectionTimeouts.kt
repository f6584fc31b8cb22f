package com.intellij.platform.split.connection.config.timeouts

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/** One connection timeout setting; the control-centre tab changes it while the program runs. */
class ConnectionTimeout(val name: String, initial: Duration) {
  @Volatile private var current: Duration = initial

  fun get(): Duration = current

  fun getValue(): Duration = current

  fun set(value: Duration) {
    current = value
  }
}

/**
 * The connection timeouts. The files import this one object under several packages (`common.settings.timeouts`,
 * `config.values.timeouts`, `settings.defaults.timeouts`, `common.config.timeouts`); those names alias it.
 */
object ConnectionTimeouts {
  val default: ConnectionTimeouts get() = this

  /** Pause before the poller connects again after a failed attempt. */
  val reconnectDelay: Duration = 1.seconds

  private val retryDelay = ConnectionTimeout("retryDelay", 500.milliseconds)
  private val awaitTimeout = ConnectionTimeout("awaitTimeout", 5.seconds)
  private val connectTimeout = ConnectionTimeout("connectTimeout", 30.seconds)
  private val verifyTimeout = ConnectionTimeout("verifyTimeout", 10.seconds)

  fun retryDelay(): ConnectionTimeout = retryDelay

  fun awaitTimeout(): ConnectionTimeout = awaitTimeout

  fun getConnectTimeout(): ConnectionTimeout = connectTimeout

  fun getVerifyTimeout(): ConnectionTimeout = verifyTimeout
}
