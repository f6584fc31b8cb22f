/*
 * Checks that an RPC call through RpcClient runs into ClientCausalityRequestInterceptor. A
 * HostApplication is created first, then one call is made inside assertStopsAtHiddenStrings for
 * that interceptor class.
 */
package com.intellij.platform.kernel.frontend.split

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.HostApplication
import fleet.rpc.client.RpcClient
import fleet.rpc.core.RpcMessage
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class ClientCausalityRequestInterceptorTest {
  @Test
  fun `the RPC client's call goes through the registered interceptor, which stops at its hidden meta keys`() {
    HostApplication()
    // The transport lambda answers every request with a CallResult that carries the request's own
    // requestId, so the call can complete without a real peer.
    val client = RpcClient { RpcMessage.CallResult(it.requestId) }
    assertStopsAtHiddenStrings(ClientCausalityRequestInterceptor::class.java) {
      runBlocking { client.call("call", RpcMessage.CallRequest("1", "service", "method")) }
    }
  }
}
