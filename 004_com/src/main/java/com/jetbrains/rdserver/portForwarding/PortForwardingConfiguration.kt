package com.jetbrains.rdserver.portForwarding

/** Port forwarding limits shared by the host's screens and managers. */
object PortForwardingConfiguration {
  /** The TCP ports a user may forward. */
  val validPortsRange: IntRange = 1..65535
}
