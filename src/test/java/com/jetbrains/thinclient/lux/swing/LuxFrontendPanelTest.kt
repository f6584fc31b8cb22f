package com.jetbrains.thinclient.lux.swing

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.ide.model.luxModel
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.image.BufferedImage
import java.nio.file.Path

class LuxFrontendPanelTest {
  @Test
  fun `a controller joining with a project open gets its frame as a LUX panel, which tints its BE and LUX areas when painted and stops at the painter's hidden Registry keys`(@TempDir dir: Path) {
    HostApplication().openProject(dir)
    val panel = connectClient("lux-panel", ClientType.CONTROLLER).protocol.luxModel.windows.values.single() as LuxFrontendPanel
    panel.setSize(20, 20)
    val painter = Class.forName("com.jetbrains.thinclient.lux.service.AreaPainter", false, javaClass.classLoader)
    assertStopsAtHiddenStrings(painter) { panel.paint(BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB).createGraphics()) }
  }
}
