package com.jetbrains.thinclient.reconnect

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.platform.split.connection.creation.TransportCreatorRegistry
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class ClientConnectionManagerTest {
  // The owner starts the split connection before it makes the manager and the retry loop (ReconnectLoop) that
  // reconnects through it, so neither is reached (nor the loop's rethrow of a refusal or a version mismatch): the split
  // connection's transport race stops first.
  @Test
  fun `the connection owner starts the split connection to the link's host, whose transport race stops at its hidden strings`() {
    val owner = ConnectionOwner("t", SessionInfo("direct", "1", "cwm"))
    assertStopsAtHiddenStrings(TransportCreatorRegistry::class.java) {
      runBlocking { owner.run(MutableStateFlow(ConnectionInfo(URI("tcp://localhost:1")))) }
    }
  }

  @Test
  fun `the session bootstrap stops at its hidden strings before any licence session`() {
    val connection = ClientConnection(LifetimeDefinition(), Transport("t"), SessionInfo("direct", "1", "cwm"))
    assertStopsAtHiddenStrings(ConnectionBootstrap::class.java) { runBlocking { ConnectionBootstrap.connectAndRun(connection) {} } }
  }
}
