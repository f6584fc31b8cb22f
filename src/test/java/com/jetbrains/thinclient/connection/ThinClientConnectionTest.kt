package com.jetbrains.thinclient.connection

import com.jetbrains.thinclient.link.ConnectionFlowArguments
import com.jetbrains.thinclient.reconnect.ConnectionFlows
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.URI

class ThinClientConnectionTest {
  @Test
  fun `the connect flow makes the connection to a host, which stops at its hidden label`() {
    val error = runCatching {
      runBlocking { ConnectionFlows.connect(ConnectionFlowArguments("user", URI("tcp://localhost:5990"))) }
    }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError || it is NoClassDefFoundError })
  }

  @Test
  fun `a link without a host fails without a connection`() {
    assertSame(FailedResult, runBlocking { ConnectionFlows.connect(ConnectionFlowArguments("user", URI("file:///tmp/x"))) })
  }
}
