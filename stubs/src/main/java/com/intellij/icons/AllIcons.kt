// Stand-in for the IDE's icon set (host API, not fetched): plain coloured squares under the icons' names.
package com.intellij.icons

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/**
 * Paints a filled 16 by 16 square in one fixed colour and gives its name as text, whereas the
 * IDE's icons here are loaded images.
 */
class NamedIcon(val name: String, private val color: Color) : Icon {
  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    g.color = color
    g.fillRect(x, y, iconWidth, iconHeight)
  }
  override fun getIconWidth(): Int = 16
  override fun getIconHeight(): Int = 16
  override fun toString(): String = name
}

object AllIcons {
  object Actions {
    @JvmField val Back: Icon = NamedIcon("Actions.Back", Color.GRAY)
  }

  object Debugger {
    @JvmField val Console: Icon = NamedIcon("Debugger.Console", Color.DARK_GRAY)
  }

  object General {
    @JvmField val ContextHelp: Icon = NamedIcon("General.ContextHelp", Color.BLUE)
    @JvmField val BalloonError: Icon = NamedIcon("General.BalloonError", Color.RED)
    @JvmField val InspectionsOK: Icon = NamedIcon("General.InspectionsOK", Color.GREEN)
    @JvmField val ArrowDown: Icon = NamedIcon("General.ArrowDown", Color.GRAY)
    @JvmField val SuccessLogin: Icon = NamedIcon("General.SuccessLogin", Color.GREEN)
    @JvmField val NotificationWarning: Icon = NamedIcon("General.NotificationWarning", Color.YELLOW)
  }

  object Process {
    @JvmField val Step_passive: Icon = NamedIcon("Process.Step_passive", Color.LIGHT_GRAY)
  }

  object Ide {
    @JvmField val External_link_arrow: Icon = NamedIcon("Ide.External_link_arrow", Color.BLUE)
  }

  object Toolwindows {
    @JvmField val ToolWindowProject: Icon = NamedIcon("Toolwindows.ToolWindowProject", Color.CYAN)
  }

  object Modules {
    @JvmField val ResourcesRoot: Icon = NamedIcon("Modules.ResourcesRoot", Color.ORANGE)
  }
}
