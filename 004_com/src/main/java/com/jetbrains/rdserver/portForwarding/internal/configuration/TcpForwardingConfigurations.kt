package com.jetbrains.rdserver.portForwarding.internal.configuration

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.TcpForwardingType

/** Where a forwarded port should be reachable on the other side; 0 lets that side choose. */
data class TcpForwardingAttributes(val preferredPortNumber: Int)

/** A host port forwarded to every client. */
class GlobalTcpForwardingConfigurationImpl : PortConfiguration.TcpForwarding {
  override val type: TcpForwardingType get() = TcpForwardingType.GLOBAL
}

/** A host port forwarded to one client. */
class PerClientTcpForwardingConfigurationImpl(val attributes: TcpForwardingAttributes) : PortConfiguration.TcpForwarding {
  override val type: TcpForwardingType get() = TcpForwardingType.PER_CLIENT_DIRECT
}

/** A client port forwarded to the host. */
class PerClientTcpReversedForwardingConfigurationImpl(val attributes: TcpForwardingAttributes) : PortConfiguration.TcpForwarding {
  override val type: TcpForwardingType get() = TcpForwardingType.PER_CLIENT_REVERSED
}
