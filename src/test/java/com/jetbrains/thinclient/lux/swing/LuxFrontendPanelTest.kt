/*
 * Opens a host project, joins a controller client and picks out the one new showing frame that the
 * join opened, whose content pane holds a single LuxFrontendPanel. Painting that panel
 * synchronously on the event thread is then expected to stop at the hidden strings of the
 * AreaPainter class.
 */
package com.jetbrains.thinclient.lux.swing

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.GraphicsEnvironment
import java.awt.Window
import java.nio.file.Path
import javax.swing.JFrame
import javax.swing.SwingUtilities

class LuxFrontendPanelTest {
  @Test
  fun `a controller joining with a project open is shown its frame as a LUX panel in a client window, whose painting stops at the painter's hidden Registry keys`(@TempDir dir: Path) {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (.ci/run starts Xvfb)")
    HostApplication().openProject(dir)
    // Taking the set of windows before connecting lets the set difference afterwards isolate the
    // client's windows; single throws if no new frame or more than one new frame is showing.
    val before = Window.getWindows().toSet()
    connectClient("lux-panel", ClientType.CONTROLLER)
    val panel = (Window.getWindows().toSet() - before).filterIsInstance<JFrame>().single { it.isShowing }.contentPane.components.single() as LuxFrontendPanel
    // Looked up by name with initialize false, so the class is found without running its static
    // initialiser before the asserted block starts.
    val painter = Class.forName("com.jetbrains.thinclient.lux.service.AreaPainter", false, javaClass.classLoader)
    assertStopsAtHiddenStrings(painter) { SwingUtilities.invokeAndWait { panel.paintImmediately(panel.visibleRect) } }
  }
}
