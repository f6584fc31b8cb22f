package com.jetbrains.thinclient.lux.service

import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test

class AreaPainterTest {
  @Test
  fun `the BE and LUX overlay painter (file-private, nothing starts it) stops at its hidden strings when loaded`() {
    val painter = Class.forName("com.jetbrains.thinclient.lux.service.AreaPainter", false, javaClass.classLoader)
    assertStopsAtHiddenStrings(painter) { Class.forName(painter.name, true, javaClass.classLoader) }
  }
}
