package com.intellij.platform.kernel.frontend.split

import fleet.rpc.core.RpcMessage
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ClientCausalityRequestInterceptorTest {
  @Test
  fun `stamping a call stops at the interceptor's hidden meta keys`() {
    val error = runCatching {
      runBlocking { ClientCausalityRequestInterceptor.interceptCallRequest(RpcMessage.CallRequest("1", "service", "method")) }
    }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError || it is NoClassDefFoundError })
    assertTrue(chain.any { it is StringIndexOutOfBoundsException || it.message.orEmpty().contains("StringIndexOutOfBounds") })
  }
}
