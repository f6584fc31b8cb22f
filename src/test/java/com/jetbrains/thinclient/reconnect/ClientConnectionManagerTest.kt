package com.jetbrains.thinclient.reconnect

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ClientConnectionManagerTest {
  @Test
  fun `the transport connect stops at its hidden strings`() {
    val connection = ClientConnection(LifetimeDefinition(), Transport("t"), SessionInfo("direct", "1", "cwm"))
    assertThrows<ExceptionInInitializerError> { ClientConnectionManager(connection) }
  }

  @Test
  fun `the retry loop stops at its hidden strings`() {
    assertThrows<ExceptionInInitializerError> {
      Class.forName("com.jetbrains.thinclient.reconnect.ReconnectLoop", true, javaClass.classLoader)
    }
  }

  @Test
  fun `the session bootstrap stops at its hidden strings before any licence session`() {
    val connection = ClientConnection(LifetimeDefinition(), Transport("t"), SessionInfo("direct", "1", "cwm"))
    assertThrows<ExceptionInInitializerError> { runBlocking { ConnectionBootstrap.connectAndRun(connection) {} } }
  }
}
