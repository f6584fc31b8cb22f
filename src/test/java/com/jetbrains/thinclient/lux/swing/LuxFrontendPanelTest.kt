package com.jetbrains.thinclient.lux.swing

import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test
import java.awt.image.BufferedImage

class LuxFrontendPanelTest {
  @Test
  fun `a LUX panel tints its BE and LUX areas when painted, which stops at the painter's hidden Registry keys`() {
    val panel = LuxFrontendPanel().apply { setSize(20, 20) }
    val painter = Class.forName("com.jetbrains.thinclient.lux.service.AreaPainter", false, javaClass.classLoader)
    assertStopsAtHiddenStrings(painter) { panel.paint(BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB).createGraphics()) }
  }
}
