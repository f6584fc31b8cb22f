/*
 * Covers a client's connection path on the host. The first test joins a guest, then runs
 * unattended mode on a loopback port and opens a raw socket so that the transport and confirmation
 * code run. The joinClient tests tie a client's session to its wire lifetime: the session exists
 * while the wire lives and is gone after it ends, and a wire that has already ended never joins.
 * The last test drives connectTransport directly against a local server socket.
 */
package com.jetbrains.rdserver.connection

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.codeWithMe.test.firstLoggedFailure
import com.codeWithMe.test.stoppedAtHiddenStrings
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.platform.split.connection.I.B.I.o
import com.intellij.platform.split.connection.registry.WireEntryRegistry
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.connection2.ConnectionEndpoints
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.ports.FixedPortSetting
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl
import com.jetbrains.rdserver.unattendedHost.connection.joinClient
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.nio.file.Path
import java.util.concurrent.TimeUnit

class ConnectionTest {
  @Test
  fun `a client connecting to the unattended host has its transport run and its wire confirmed, and a joining client's sessions start, each stopping at its hidden string table`(@TempDir dir: Path) {
    val app = HostApplication()
    app.openProject(dir)
    connectClient("guest", ClientType.GUEST)
    assertTrue(app.activityFailures.any { stoppedAtHiddenStrings(it, SessionStartupCoroutine::class.java) }, "${app.activityFailures}")

    // Both futures are taken before unattended mode starts; get waits up to five seconds for each
    // failure.
    val transportFailures = firstLoggedFailure(ConnectionLog::class.java)
    val failures = firstLoggedFailure(UnattendedModeManagerImpl::class.java)
    val manager = UnattendedModeManagerImpl.getInstance()
    // Port 0 leaves the choice of port open; the port actually used is read back from the direct
    // link's URI.
    manager.initUnattendedMode(InetAddress.getLoopbackAddress(), FixedPortSetting(0))
    try {
      // The socket stays open while the assertions wait; the !! on remoteDevDirectLink throws if
      // it gives no link.
      Socket("127.0.0.1", URI(manager.remoteDevDirectLink()!!).port).use {
        assertTrue(stoppedAtHiddenStrings(transportFailures.get(5, TimeUnit.SECONDS), ConnectionSpanRunner::class.java))
        assertTrue(stoppedAtHiddenStrings(failures.get(5, TimeUnit.SECONDS), com.jetbrains.rdserver.confirmation.ConnectionHandler::class.java))
      }
    }
    finally {
      // Disposed in finally so the manager is released even when an assertion fails.
      manager.dispose()
    }
  }

  @Test
  fun `an accepted client's session joins the host while its wire lives, and its wire's registration stops at the wire registry's hidden strings`() {
    HostApplication()
    val wire = LifetimeDefinition()
    assertStopsAtHiddenStrings(WireEntryRegistry::class.java) { joinClient(ClientId("c"), ClientType.CONTROLLER, wire) }
    assertEquals(ClientType.CONTROLLER, (ClientSessionsManager.getAppSession(ClientId("c")) as RemoteAppSessionImpl).type)
    wire.terminate()
    // Terminating the wire removed the session.
    assertNull(ClientSessionsManager.getAppSession(ClientId("c")))
  }

  @Test
  fun `a client whose wire ended before it was accepted, as when its transport failed, does not join`() {
    HostApplication()
    // apply terminates the lifetime before joinClient sees it.
    joinClient(ClientId("c"), ClientType.CONTROLLER, LifetimeDefinition().apply { terminate() })
    assertNull(ClientSessionsManager.getAppSession(ClientId("c")))
  }

  @Test
  fun `a transport connects its endpoints to the target, or takes the socket the host accepted from it, and closes with its lifetime`() = runBlocking {
    ServerSocket(0).use { server ->
      val lifetime = LifetimeDefinition()
      val transport = connectTransport(o("127.0.0.1", server.localPort), lifetime) as ConnectionEndpoints
      server.accept().use { peer ->
        transport.output.output.write("hi".toByteArray())
        // Flushed so both bytes are sent before the peer's blocking readNBytes(2).
        transport.output.output.flush()
        assertEquals("hi", String(peer.getInputStream().readNBytes(2)))
        acceptedSockets[o("127.0.0.1", 1)] = peer // the host's end of a client's socket is the transport to that client
        (connectTransport(o("127.0.0.1", 1), LifetimeDefinition()) as ConnectionEndpoints).output.output.write("ok".toByteArray())
        assertEquals("ok", String(transport.input.input.readNBytes(2)))
        lifetime.terminate()
        // Terminating the lifetime closed the transport's socket, so the peer reads end of stream
        // (-1).
        assertEquals(-1, peer.getInputStream().read())
      }
    }
  }
}
