package com.jetbrains.thinclient.reconnect

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class ClientConnectionManagerTest {
  // The owner makes the manager before the retry loop (ReconnectLoop) that reconnects through it, so the loop is not
  // reached either: the manager stops first, at its own table.
  @Test
  fun `the connection owner's transport connect stops at its hidden strings`() {
    val owner = ConnectionOwner("t", SessionInfo("direct", "1", "cwm"))
    assertStopsAtHiddenStrings(ClientConnectionManager::class.java) {
      runBlocking { owner.run(MutableStateFlow(ConnectionInfo(URI("tcp://localhost:1")))) }
    }
  }

  @Test
  fun `the session bootstrap stops at its hidden strings before any licence session`() {
    val connection = ClientConnection(LifetimeDefinition(), Transport("t"), SessionInfo("direct", "1", "cwm"))
    assertStopsAtHiddenStrings(ConnectionBootstrap::class.java) { runBlocking { ConnectionBootstrap.connectAndRun(connection) {} } }
  }
}
