package com.jetbrains.rdserver.sshAgentProxy

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SshKeyIdentity
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Test

class SshAgentForwarderTest {
  @Test
  fun `forwarding the client's agent stops at the forwarder's hidden string table`() {
    val clientAgent = object : SshAgentConnection {
      override fun requestIdentities(arg: RequestIdentitiesArg) = listOf(SshKeyIdentity(byteArrayOf(1), byteArrayOf(2)))
      override fun sign(arg: SignRequestArg) = FailureSignRequestResult()
    }
    assertStopsAtHiddenStrings(SshAgentForwarder::class.java) { SshAgentForwarder(LifetimeDefinition(), clientAgent, null) }
  }
}
