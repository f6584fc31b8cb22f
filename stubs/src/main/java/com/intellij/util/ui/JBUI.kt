// Stand-in for the IDE's UI scaling helpers (host API, not fetched): the scale is the screen's resolution over
// 96 dpi, 1 without a screen.
package com.intellij.util.ui

import java.awt.GraphicsEnvironment
import java.awt.Toolkit

object JBUI {
  private val userScale: Float by lazy {
    if (GraphicsEnvironment.isHeadless()) 1f else Toolkit.getDefaultToolkit().screenResolution / 96f
  }

  @JvmStatic fun scale(f: Float): Float = f * userScale

  object CurrentTheme {
    object StatusBar {
      object Widget {
        @JvmStatic fun borderName(): String = "StatusBar.Widget.border"
        @JvmStatic fun iconBorderName(): String = "StatusBar.Widget.iconBorder"
      }
    }

    object Validator {
      @JvmStatic fun warningBackgroundColor(): java.awt.Color = java.awt.Color(0xFFF8E3)
    }
  }
}
