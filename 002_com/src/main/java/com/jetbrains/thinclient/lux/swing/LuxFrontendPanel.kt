package com.jetbrains.thinclient.lux.swing

import com.jetbrains.thinclient.lux.service.paintControlAreas
import java.awt.BorderLayout
import java.awt.Graphics
import java.awt.Graphics2D
import javax.swing.JPanel

/** The client's panel that shows a host window painted by LUX (the remote renderer, not in this project). */
class LuxFrontendPanel : JPanel(BorderLayout()) {
  /** The BE and LUX areas of what it shows are tinted over its children. */
  override fun paintChildren(g: Graphics) {
    super.paintChildren(g)
    paintControlAreas(this, g as Graphics2D)
  }
}
