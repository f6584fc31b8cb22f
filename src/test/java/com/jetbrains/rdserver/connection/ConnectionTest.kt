package com.jetbrains.rdserver.connection

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.codeWithMe.test.firstLoggedFailure
import com.codeWithMe.test.stoppedAtHiddenStrings
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.platform.split.connection.I.B.I.o
import com.intellij.platform.split.connection.TransportType
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.connection2.ConnectionEndpoints
import com.jetbrains.rdserver.ports.FixedPortSetting
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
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
  fun `a client connecting to the unattended host is confirmed and a joining client's sessions start, each stopping at its hidden string table`(@TempDir dir: Path) {
    val app = HostApplication()
    app.openProject(dir)
    connectClient("guest", ClientType.GUEST)
    assertTrue(app.activityFailures.any { stoppedAtHiddenStrings(it, SessionStartupCoroutine::class.java) }, "${app.activityFailures}")

    val failures = firstLoggedFailure(UnattendedModeManagerImpl::class.java)
    val manager = UnattendedModeManagerImpl.getInstance()
    manager.initUnattendedMode(InetAddress.getLoopbackAddress(), FixedPortSetting(0))
    try {
      Socket("127.0.0.1", URI(manager.remoteDevDirectLink()!!).port).use {
        assertTrue(stoppedAtHiddenStrings(failures.get(5, TimeUnit.SECONDS), com.jetbrains.rdserver.confirmation.ConnectionHandler::class.java))
      }
    }
    finally {
      manager.dispose()
    }
    assertStopsAtHiddenStrings(ConnectionSpanRunner::class.java) {
      ConnectionSpanRunner(Lifetime.Eternal, TransportType.TCP, "guest", ConnectionHandler(), false, o("localhost", 1))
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
