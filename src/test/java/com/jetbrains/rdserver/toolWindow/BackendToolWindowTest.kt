/*
 * Tests the tool-window manager that a guest client gets for a project. The first test registers a
 * window with a counting factory and a BeToolWindow model, then takes it through show, activate,
 * content access, availability and removal. Along the way it checks that the window's state is
 * mirrored into the model and that the factory builds content exactly once. The second test
 * registers a tool window through the plugin descriptor and checks that obtaining the guest's
 * manager reaches the mode provider.
 */
package com.jetbrains.rdserver.toolWindow

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.Registration
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.Content
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowPosition
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.JLabel

class BackendToolWindowTest {
  @TempDir lateinit var dir: Path

  @Test
  fun `a client's tool window follows the client's model and creates its content once`() {
    val project = HostApplication().openProject(dir)
    val guest = connectClient("g", ClientType.GUEST)
    // Counts factory calls, so the test can prove that content is created only once however often
    // it is reached.
    var created = 0
    val factory = object : ToolWindowFactory {
      override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
        created++
        toolWindow.contentManager.addContent(Content(JLabel("x"), "Tab"))
      }
    }
    val model = BeToolWindow(BeLabel(false).apply { text.value = "Stripe" }, BeToolWindowPosition.Bottom, true, false)
    // Asked for under the guest's ClientId, getInstance returns the per-client backend manager;
    // under any other client the cast would fail.
    val manager = ClientId.withClientId(guest.clientId) { ToolWindowManager.getInstance(project) } as BackendServerToolWindowManager
    val window = manager.registerToolWindow("T", factory, model)
    assertFalse(window.isVisible)
    window.show(null)
    // Showing makes the window visible but not active; activation is a separate step.
    assertTrue(window.isVisible && !window.isActive)
    window.activate(null, true, false)
    assertTrue(window.isActive)
    // The title comes from the "Tab" content, which shows that activation ran the factory.
    assertEquals("Tab", window.title)
    // Reading contentManager again must not call the factory a second time, so created stays at 1.
    window.contentManager
    assertEquals(1, created)
    // Made unavailable under the guest's ClientId, the window's model state becomes Hidden.
    ClientId.withClientId(guest.clientId) { window.setAvailable(false) }
    assertEquals(BeToolWindowState.Hidden, model.state.value)
    assertEquals(ToolWindowAnchor.BOTTOM to "Stripe", window.anchor to window.stripeTitle)
    window.remove()
    // After removal, the manager no longer finds a window by the id "T".
    assertEquals(null, manager.getToolWindow("T"))
  }

  @Test
  fun `a client's tool window manager registers the plugin xml tool windows by the mode policy, which stops at its hidden strings`() {
    // Adds a descriptor toolWindow extension with the id "T", which the guest's manager registers
    // when it is created.
    val app = HostApplication(HostApplication.readDescriptor() + Registration("toolWindow", "com.intellij", mapOf("id" to "T")))
    val project = app.openProject(dir)
    val guest = connectClient("g", ClientType.GUEST)
    assertStopsAtHiddenStrings(BackendToolWindowModeProvider::class.java) { ClientId.withClientId(guest.clientId) { ToolWindowManager.getInstance(project) } }
  }
}
