// Stand-in for the IDE's UI scaling helpers (host API, not fetched): the scale is the screen's resolution over
// 96 dpi, 1 without a screen.
package com.intellij.util.ui

import java.awt.GraphicsEnvironment
import java.awt.Toolkit

/**
 * Scales sizes given in unscaled pixels by one factor, the screen resolution over 96 dpi (1 when
 * headless), fixed at its first use.
 */
object JBUI {
  private val userScale: Float by lazy {
    if (GraphicsEnvironment.isHeadless()) 1f else Toolkit.getDefaultToolkit().screenResolution / 96f
  }

  @JvmStatic fun scale(f: Float): Float = f * userScale
  @JvmStatic fun scale(i: Int): Int = Math.round(i * userScale)

  @JvmStatic fun size(width: Int, height: Int): java.awt.Dimension =
    java.awt.Dimension(scale(width.toFloat()).toInt(), scale(height.toFloat()).toInt())

  /** Insets given in unscaled pixels. */
  @JvmStatic fun insets(top: Int, left: Int, bottom: Int, right: Int): JBInsets =
    JBInsets(scale(top), scale(left), scale(bottom), scale(right))
  @JvmStatic fun insetsTop(top: Int): JBInsets = insets(top, 0, 0, 0)
  @JvmStatic fun insetsBottom(bottom: Int): JBInsets = insets(0, 0, bottom, 0)
  @JvmStatic fun emptyInsets(): JBInsets = JBInsets.emptyInsets()

  object Fonts {
    @JvmStatic fun smallFont(): JBFont = JBFont.regular().lessOn(2f)
  }

  object Borders {
    @JvmStatic fun empty(top: Int, left: Int, bottom: Int, right: Int): javax.swing.border.Border =
      javax.swing.BorderFactory.createEmptyBorder(scale(top), scale(left), scale(bottom), scale(right))
    @JvmStatic fun empty(offsets: Int): javax.swing.border.Border = empty(offsets, offsets, offsets, offsets)
    @JvmStatic fun empty(): javax.swing.border.Border = empty(0)
    @JvmStatic fun empty(topAndBottom: Int, leftAndRight: Int): javax.swing.border.Border =
      empty(topAndBottom, leftAndRight, topAndBottom, leftAndRight)
    /** An empty border whose insets are read from [insets] each time it is laid out. */
    @JvmStatic fun empty(insets: JBInsets): javax.swing.border.Border = object : javax.swing.border.AbstractBorder() {
      override fun getBorderInsets(c: java.awt.Component?): java.awt.Insets = insets.current()
    }
    /**
     * Unlike the IDE's version and the other borders here, the top width is not scaled.
     */
    @JvmStatic fun emptyTop(top: Int): javax.swing.border.Border = javax.swing.BorderFactory.createEmptyBorder(top, 0, 0, 0)
    @JvmStatic fun emptyRight(right: Int): javax.swing.border.Border = empty(0, 0, 0, right)
    /** Lines of [color] on the sides given in unscaled pixels. */
    @JvmStatic fun customLine(color: java.awt.Color, top: Int, left: Int, bottom: Int, right: Int): javax.swing.border.Border =
      javax.swing.BorderFactory.createMatteBorder(scale(top), scale(left), scale(bottom), scale(right), color)
    @JvmStatic fun customLine(color: java.awt.Color): javax.swing.border.Border = customLine(color, 1, 1, 1, 1)
    /** [outside] around [inside]. */
    @JvmStatic fun compound(outside: javax.swing.border.Border, inside: javax.swing.border.Border): javax.swing.border.Border =
      javax.swing.BorderFactory.createCompoundBorder(outside, inside)
  }

  /**
   * These theme values are fixed here, where the IDE reads them from the current theme.
   */
  object CurrentTheme {
    object StatusBar {
      object Widget {
        @JvmStatic fun borderName(): String = "StatusBar.Widget.border"
        @JvmStatic fun iconBorderName(): String = "StatusBar.Widget.iconBorder"
      }
    }

    object MainToolbar {
      object Dropdown {
        @JvmStatic fun borderInsets(): java.awt.Insets = java.awt.Insets(3, 8, 3, 8)
      }
      object Button {
        @JvmStatic fun hoverArc(): JBValue = JBValue(10f)
      }
    }

    object LicenseDialog {
      @JvmStatic fun getSeparatorColor(): java.awt.Color = java.awt.Color(0xD1D1D1)
      object LicenseServer {
        @JvmStatic fun getSeparatorColor(): java.awt.Color = java.awt.Color(0xD1D1D1)
      }
    }

    object Validator {
      @JvmStatic fun warningBackgroundColor(): java.awt.Color = java.awt.Color(0xFFF8E3)
    }
  }
}

/** A size in unscaled pixels, read scaled. */
class JBValue(private val value: Float) {
  val float: Float get() = JBUI.scale(value)
}
