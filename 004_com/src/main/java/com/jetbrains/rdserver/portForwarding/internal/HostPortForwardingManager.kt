package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.components.service
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort

/** The host's port-forwarding service (an application service): forwards host ports, and client ports once the client agrees. */
class HostPortForwardingManager : PortForwardingManagerImpl() {
  /** Forwards [port] as [type]; a client port is forwarded only if the controlling client confirms. */
  suspend fun forwardPort(port: Int, type: PortConfiguration, presentation: PortPresentation,
                          labels: Set<String> = emptySet()): PortForwardingResult =
    if (type.isPerClientReversedForwardedPort()) createReversePort(port, type, presentation, labels)
    else createDirectPort(port, type, presentation, labels)

  companion object {
    fun getInstance(): HostPortForwardingManager = service()
  }
}
