/*
 * Checks that when a connected guest sets its protocol's agent-proxy enabled flag to true, the
 * host starts the forwarder, and that the forwarder's run ends at its hidden string table.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.jetbrains.codeWithMe.model.sshAgentProxyModel
import org.junit.jupiter.api.Test

class SshAgentForwarderTest {
  @Test
  fun `a client turning agent forwarding on starts a forwarder, which stops at its hidden string table`() {
    HostApplication()
    val client = connectClient("guest", ClientType.GUEST)
    assertStopsAtHiddenStrings(SshAgentForwarder::class.java) { client.protocol.sshAgentProxyModel.enabled.set(true) }
  }
}
