package com.intellij.cwm.plugin.ui

/** The host's notifications. */
object CWMHostNotifications {
  /** The ids that the host's balloons are shown under, for usage statistics; none is defined in this part. */
  enum class DisplayId(val value: String)
}
