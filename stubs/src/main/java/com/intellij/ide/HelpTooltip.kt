// Stand-in for the IDE's help tooltip (host API, not fetched): a description shown as the component's tooltip.
package com.intellij.ide

import java.awt.Component
import javax.swing.JComponent
import javax.swing.ToolTipManager

class HelpTooltip {
  private var description: String? = null

  fun setDescription(description: String?): HelpTooltip = apply { this.description = description }

  fun installOn(component: JComponent) {
    component.toolTipText = description
  }

  companion object {
    @JvmStatic fun dispose(component: Component) {
      (component as? JComponent)?.toolTipText = null
    }

    /** Hides a shown tooltip of the component (re-registering it resets the tooltip manager). */
    @JvmStatic fun hide(component: Component?) {
      val c = component as? JComponent ?: return
      ToolTipManager.sharedInstance().unregisterComponent(c)
      if (c.toolTipText != null) ToolTipManager.sharedInstance().registerComponent(c)
    }
  }
}
