package com.jetbrains.thinclient.lux.service

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Component
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import javax.swing.JPanel

class AreaPainterTest {
  @Test
  fun `the area overlay painter stops at its hidden string table`() {
    // The painter is file-private and nothing creates it; it is reached the only way there is, by reflection.
    val constructor = Class.forName("com.jetbrains.thinclient.lux.service.AreaPainter", false, javaClass.classLoader)
      .getDeclaredConstructor(Component::class.java, Graphics2D::class.java).apply { isAccessible = true }
    val graphics = BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics()
    val error = runCatching { constructor.newInstance(JPanel(), graphics) }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError })
  }
}
