// Stand-in for the IDE's toolbar-button look (host API, not fetched): the classic UI's button background.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.ActionButtonComponent
import java.awt.Graphics
import javax.swing.JComponent
import javax.swing.UIManager

open class ActionButtonLook {
  fun <T> paintBackground(g: Graphics, component: T) where T : JComponent, T : ActionButtonComponent {
    if (component.popState == ActionButtonComponent.NORMAL) return
    g.color = UIManager.getColor("Button.select") ?: component.background
    g.fillRect(0, 0, component.width, component.height)
  }

  open fun updateUI() {}

  companion object {
    @JvmField val SYSTEM_LOOK: ActionButtonLook = ActionButtonLook()
  }
}
