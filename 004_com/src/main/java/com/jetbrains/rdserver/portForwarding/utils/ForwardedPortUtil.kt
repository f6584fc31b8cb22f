package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort

object ForwardedPortUtil {
  /** Ports that the platform forwards for its own use carry labels; the user's own ports carry none. */
  fun isNonUserTcpPort(port: ForwardedPort): Boolean = port.labels.isNotEmpty()
}
