package com.jetbrains.thinclient.lux.service

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class AreaPainterTest {
  @Test
  fun `the BE and LUX overlay painter (file-private, nothing starts it) stops at its hidden strings when loaded`() {
    val error = assertThrows<Throwable> { Class.forName("com.jetbrains.thinclient.lux.service.AreaPainter", true, javaClass.classLoader) }
    assertTrue(error is ExceptionInInitializerError || error is NoClassDefFoundError, "$error")
  }
}
