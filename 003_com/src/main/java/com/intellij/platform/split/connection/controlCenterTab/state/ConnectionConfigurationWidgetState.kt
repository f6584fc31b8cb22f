/*
 * Keeps the connection-config tab's state as BaseState properties: three flags for which panels
 * are unfolded, and five duration settings. Each duration is a nested object that holds a number
 * and its unit. The nested objects are private and are reached through getters that return the
 * object itself.
 */
package com.intellij.platform.split.connection.controlCenterTab.state

import com.intellij.openapi.components.BaseState
import kotlin.time.DurationUnit

/** A duration setting as the tab's state keeps it. */
class ConnectionConfigDurationStateProperty(defaultValue: Long, defaultUnit: DurationUnit) : BaseState() {
  /**
   * A plain count in unit; for example, value 60 with SECONDS stands for one minute.
   */
  var value: Long by property(defaultValue)
  var unit: DurationUnit by property(defaultUnit)
}

/** What the connection-config tab keeps between openings: its settings and which panels are unfolded. */
class ConnectionConfigurationWidgetState : BaseState() {
  /**
   * All three panels start unfolded.
   */
  var pingPanelExpanded: Boolean by property(true)
  var connectionStatePanelExpanded: Boolean by property(true)
  var connectionConfigPanelExpanded: Boolean by property(true)
  /**
   * Both ping delays default to 0 milliseconds.
   */
  private val delayPingDirectState by property(ConnectionConfigDurationStateProperty(0, DurationUnit.MILLISECONDS))
  private val delayPingUiState by property(ConnectionConfigDurationStateProperty(0, DurationUnit.MILLISECONDS))
  /**
   * The defaults 60 s, 5 s and 10 s match those of ConnectionTimeouts' idle timeout, pings
   * interval and transport termination delay.
   */
  private val connectionIdleTimeoutState by property(ConnectionConfigDurationStateProperty(60, DurationUnit.SECONDS))
  private val pingsIntervalState by property(ConnectionConfigDurationStateProperty(5, DurationUnit.SECONDS))
  private val transportLifetimeTerminationDelayState by property(ConnectionConfigDurationStateProperty(10, DurationUnit.SECONDS))

  /**
   * Each getter returns the held object, so setting its value or unit changes the stored state
   * directly.
   */
  fun getDelayPingDirect(): ConnectionConfigDurationStateProperty = delayPingDirectState
  fun getDelayPingUi(): ConnectionConfigDurationStateProperty = delayPingUiState
  fun getConnectionIdleTimeout(): ConnectionConfigDurationStateProperty = connectionIdleTimeoutState
  fun getPingsInterval(): ConnectionConfigDurationStateProperty = pingsIntervalState
  fun getTransportLifetimeTerminationDelay(): ConnectionConfigDurationStateProperty = transportLifetimeTerminationDelayState
}
