package com.jetbrains.rdserver.connection

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.platform.split.connection.I.B.I.e
import com.intellij.platform.split.connection.I.B.I.o
import com.intellij.platform.split.connection.I.O
import com.intellij.platform.split.connection.I.j
import com.intellij.platform.split.connection.TransportType
import com.jetbrains.rd.framework.Protocol as RdProtocol
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.confirmation.ConnectionState
import com.jetbrains.rdserver.connection2.ConnectionEndpoints
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.net.ServerSocket
import java.nio.file.Path

class ConnectionTest {
  @Test
  fun `confirming a wire, connecting under a span and starting a session stop at their hidden string tables`(@TempDir dir: Path) {
    val wire = object : O { override fun I() = e(TransportType.TCP, j) }
    val host = ConnectionHost { _, _ -> ConnectionState.CONNECTED }
    assertStopsAtHiddenStrings(com.jetbrains.rdserver.confirmation.ConnectionHandler::class.java) { host.acceptWire(wire, Protocol("guest", "/guest"), true) }
    assertStopsAtHiddenStrings(ConnectionSpanRunner::class.java) { ConnectionSpanRunner(Lifetime.Eternal, TransportType.TCP, "guest", ConnectionHandler(), false, o("localhost", 1)) }

    val project = HostApplication().openProject(dir)
    val app = RemoteAppSessionImpl(ClientId("guest"), ClientType.GUEST, RdProtocol("guest"))
    val listener = object : RemoteClientSessionListener {
      override fun sessionStarted(lifetime: Lifetime, session: com.intellij.openapi.client.ClientProjectSession) {}
      override fun solutionReady(lifetime: Lifetime, session: com.intellij.openapi.client.ClientProjectSession, solution: Solution) {}
    }
    assertStopsAtHiddenStrings(SessionStartupCoroutine::class.java) {
      SessionStartupCoroutine(app, PerClientProtocolExtListenerManager(), app.projectSession(project) as RemoteProjectSessionImpl,
                              Solution(), listener, LifetimeDefinition())
    }
  }

  @Test
  fun `a transport connects its endpoints to the target and closes with its lifetime`() = runBlocking {
    ServerSocket(0).use { server ->
      val lifetime = LifetimeDefinition()
      val transport = connectTransport(o("127.0.0.1", server.localPort), lifetime) as ConnectionEndpoints
      server.accept().use { peer ->
        transport.output.output.write("hi".toByteArray())
        transport.output.output.flush()
        assertEquals("hi", String(peer.getInputStream().readNBytes(2)))
        lifetime.terminate()
        assertEquals(-1, peer.getInputStream().read())
      }
    }
  }
}
