// Stand-in for the IDE's SSH service (host API, not fetched): the native ssh-agent connector the IDE bundles is not to
// be had, so the factory finds none and callers take their no-agent path.
package com.intellij.ssh

import com.jcraft.jsch.agentproxy.Connector
import java.util.function.Supplier

class SshConnectionService {
  /** The local agent's connector and a description of it, or null where none is found. */
  val agentProxyConnectorFactory: Supplier<Pair<Connector, String>?> = Supplier { null }

  companion object {
    @JvmStatic fun getInstance(): SshConnectionService = SshConnectionService()
  }
}
