/*
 * Tests the unattended host's entry points: the launcher's starter lookup, a second command line
 * forwarded to the running starter, the show-dialog starter, and the port-forwarding tab state. It
 * also covers registering a backend location, listening for clients with a direct link, and
 * parsing boolean settings. Several tests pass only when a call ends at a named class's hidden
 * strings, and then check the stack for the caller they expect.
 */
package com.jetbrains.rdserver.unattendedHost

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.ide.CommandLineProcessor
import com.intellij.idea.HostApplication
import com.intellij.idea.launch
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingTabState
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl.Companion.toBooleanWithNumerics
import com.jetbrains.rdserver.ports.FixedPortSetting
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.net.InetAddress
import java.net.Socket
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path

class UnattendedHostStartTest {
  @Test
  fun `the launcher finds the unattended starter by its id and runs premain, which stops at the hidden string table`() {
    // Port 0 is passed on the command line; the failure must be thrown during the starter's
    // premain.
    val error = assertStopsAtHiddenStrings(UnattendedStarterUtil::class.java) { launch(listOf("unattendedHost", "--port", "0")) }
    assertTrue(error.stackTrace.any { it.className == UnattendedHostUniversalStarter::class.java.name && it.methodName == "premain" })
    assertInstanceOf(UnattendedHostUniversalStarter::class.java, HostApplication.current()!!.findStarter("unattendedHost"))
  }

  @Test
  fun `a second command line is forwarded to the running host's starter`() {
    HostApplication()
    // The command line is processed as one arriving from outside, with no working directory.
    val result = CommandLineProcessor.processExternalCommandLine(listOf("unattendedHost", "x"), null)
    val error = assertStopsAtHiddenStrings(UnattendedStarterUtil::class.java) { runBlocking { result.future.await() } }
    assertTrue(error.stackTrace.any { it.className == UnattendedHostUniversalStarter::class.java.name && it.methodName.startsWith("processExternalCommandLine") })
  }

  @Test
  fun `a dialog asked for by name from a second command line reaches the show-dialog starter, which stops at the port tab's hidden strings`() {
    HostApplication()
    val error = assertStopsAtHiddenStrings(PortForwardingTabState::class.java) {
      runBlocking { CommandLineProcessor.processExternalCommandLine(listOf("showDialog", "settings"), null).future.await() }
    }
    assertTrue(error.stackTrace.any { it.className == ShowDialogStarterProcessExternalCommandLine::class.java.name && it.methodName == "execute" })
  }

  @Test
  fun `the port-forwarding tab state is made for the control centre and stops at its hidden string table`() {
    HostApplication()
    // The control centre's port UI data is what builds the tab state, and the stack must show the
    // handler.
    val error = assertStopsAtHiddenStrings(PortForwardingTabState::class.java) { UnattendedHostRemoteControlHandler.forwardedPortUiData() }
    assertTrue(error.stackTrace.any { it.className == UnattendedHostRemoteControlHandler::class.java.name })
  }

  @Test
  fun `the backend location is registered as a folder with a link to the IDE home, then the host exits`(@TempDir dir: Path) {
    val home = Files.createDirectories(dir.resolve("ide-home"))
    // Points the IDE home at the temporary folder; it is cleared in finally so that later tests do
    // not inherit it.
    System.setProperty("idea.home.path", home.toString())
    try {
      val app = launch(listOf("registerBackendLocation", dir.resolve("dist/backends").toString()))
      // The link is named after the home folder's last segment, "ide-home", inside the folder
      // given on the command line.
      val link = dir.resolve("dist/backends/ide-home")
      assertTrue(Files.isSymbolicLink(link))
      assertEquals(home, Files.readSymbolicLink(link))
      assertTrue(app.exitRequested)
      // sent again from a second command line: the link is there already, so it fails with exit code 1
      val again = runBlocking { CommandLineProcessor.processExternalCommandLine(listOf("registerBackendLocation", "dist/backends"), dir.toString()).future.await() }
      assertEquals(1, again.exitCode)
    }
    finally {
      System.clearProperty("idea.home.path")
    }
  }

  @Test
  fun `the unattended mode listens for clients and hands out a direct link to the bound port, with no join token no client sends`() {
    HostApplication()
    val manager = UnattendedModeManagerImpl.getInstance()
    // There is no link before unattended mode starts.
    assertNull(manager.remoteDevDirectLink())
    // Fixed port 0 lets the system choose a free port; the link then carries the port actually
    // bound, which the socket connect confirms.
    manager.initUnattendedMode(InetAddress.getLoopbackAddress(), FixedPortSetting(0))
    try {
      val link = URI(manager.remoteDevDirectLink()!!)
      assertEquals("127.0.0.1", link.host)
      // There is no fragment, so the link holds no join token.
      assertNull(link.fragment)
      Socket(link.host, link.port).close()
      // Starting unattended mode a second time throws IllegalStateException.
      assertThrows(IllegalStateException::class.java) { manager.initUnattendedMode(null, FixedPortSetting(0)) }
    }
    finally {
      // Disposing in finally releases the listening port even if an assertion fails.
      manager.dispose()
    }
  }

  @Test
  fun `settings read as booleans accept words and numbers`() {
    // Case and surrounding spaces are ignored. "2" reads as true and "0" as false. Other words,
    // such as "yes", and a null receiver both give null.
    assertEquals(true, "TRUE".toBooleanWithNumerics())
    assertEquals(false, " false ".toBooleanWithNumerics())
    assertEquals(true, "2".toBooleanWithNumerics())
    assertEquals(false, "0".toBooleanWithNumerics())
    assertNull("yes".toBooleanWithNumerics())
    assertNull((null as String?).toBooleanWithNumerics())
  }
}
