package com.intellij.platform.kernel.frontend.split

import com.codeWithMe.test.assertStopsAtHiddenStrings
import fleet.rpc.core.RpcMessage
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class ClientCausalityRequestInterceptorTest {
  @Test
  fun `stamping a call stops at the interceptor's hidden meta keys`() {
    assertStopsAtHiddenStrings(ClientCausalityRequestInterceptor::class.java) {
      runBlocking { ClientCausalityRequestInterceptor.interceptCallRequest(RpcMessage.CallRequest("1", "service", "method")) }
    }
  }
}
