package com.intellij.platform.split.connection.config.timeouts

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/** One connection timeout setting; the control-centre tab changes it while the program runs. */
class ConnectionTimeout(val name: String, val defaultValue: Duration) {
  @Volatile private var current: Duration = defaultValue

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

  private val connectionIdleTimeout = ConnectionTimeout("Idle timeout", 60.seconds)
  private val pingsInterval = ConnectionTimeout("Pings interval", 5.seconds)
  private val transportLifetimeTerminationDelay = ConnectionTimeout("Transport termination delay", 10.seconds)

  fun connectionIdleTimeout(): ConnectionTimeout = connectionIdleTimeout

  fun pingsInterval(): ConnectionTimeout = pingsInterval

  fun transportLifetimeTerminationDelay(): ConnectionTimeout = transportLifetimeTerminationDelay

  fun updateConnectionIdleTimeout(value: Duration) = connectionIdleTimeout.set(value)

  fun updatePingsInterval(value: Duration) = pingsInterval.set(value)

  fun updateTransportLifetimeTerminationDelay(value: Duration) = transportLifetimeTerminationDelay.set(value)
}
