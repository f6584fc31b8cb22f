/*
 * Runs the ForwardPortAndOpenInBrowser action twice with a port suggestion in its data. The first
 * run has no controlling client, so it does nothing. The second runs after a controller session is
 * added, and it reaches PortForwardingManagerImpl and stops at its hidden string table.
 */
package com.jetbrains.rdserver.portForwarding

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortSuggestion
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.portForwarding.internal.PortForwardingManagerImpl
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class PortForwardingActionsTest {
  @Test
  fun `forward and open in browser reaches the host's port-forwarding service, which stops at its hidden string table`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    // The !! throws if this action id isn't registered.
    val action = ActionManager.getInstance().getAction("ForwardPortAndOpenInBrowser")!!
    // Answers only the suggestion key, with port 8080; every other key gets null.
    val context = DataContext { if (it == "portForwarding.suggestion") PortSuggestion(8080) else null }
    // without a controlling client there is no browser: nothing happens
    action.actionPerformed(AnActionEvent(project, dataContext = context))
    // Added straight to the sessions manager with a bare Protocol rather than through
    // connectClient.
    ClientSessionsManager.getInstance().addSession(RemoteAppSessionImpl(ClientId("controller"), ClientType.CONTROLLER, Protocol("c")))
    assertStopsAtHiddenStrings(PortForwardingManagerImpl::class.java) { action.actionPerformed(AnActionEvent(project, dataContext = context)) }
  }
}
