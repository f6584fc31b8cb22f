/*
 * Lets host processes use the client's ssh agent. Identity and sign requests are passed to the
 * client over the protocol model. Each time the model's enabled flag turns true, a forwarder is
 * launched in the given scope, bound to a lifetime that lasts while the flag stays true.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.rd.defineNestedLifetime
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.sshAgentProxyModel
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.reactive.whenTrue
import com.jetbrains.rdserver.core.protocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Per remote client: while the client forwards its ssh agent, a forwarder serves it to the host's processes. */
class BackendSshAgentHost(session: ClientAppSession, scope: CoroutineScope) {
  init {
    val model = session.protocol.sshAgentProxyModel
    val clientAgent = object : SshAgentConnection {
      // sync waits for the client's answer before returning, so each request blocks its caller.
      override fun requestIdentities(arg: RequestIdentitiesArg) = model.requestIdentities.sync(arg)
      override fun sign(arg: SignRequestArg) = model.signRequest.sync(arg)
    }
    // Each true period of the flag gets its own lifetime and its own forwarder, nested in the
    // session's lifetime.
    model.enabled.whenTrue(session.defineNestedLifetime()) { lifetime ->
      SshAgentForwarder(lifetime, clientAgent, null).let { scope.launch { it.start() } }
    }
  }
}
