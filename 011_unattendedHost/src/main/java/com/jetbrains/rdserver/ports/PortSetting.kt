package com.jetbrains.rdserver.ports

/** Which port the host listens on for remote clients. */
sealed interface PortSetting

/** Exactly this port; 0 lets the system pick a free one. */
data class FixedPortSetting(val port: Int) : PortSetting

object PortDefaults {
  /** With no port given, the system picks a free one. */
  @JvmField val DEFAULT: PortSetting = FixedPortSetting(0)
}
