// Stand-in for the IDE's popup-menu installer (host API, not fetched): the popup trigger on a component shows the
// actions of a registered action group; each runs with the component's data.
package com.intellij.ui

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Separator
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

object PopupHandler {
  @JvmStatic fun installPopupMenu(component: JComponent, groupId: String, place: String): MouseAdapter {
    val handler = object : MouseAdapter() {
      override fun mousePressed(e: MouseEvent) = show(e)
      override fun mouseReleased(e: MouseEvent) = show(e)

      private fun show(e: MouseEvent) {
        if (!e.isPopupTrigger) return
        val group = ActionManager.getInstance().getAction(groupId) as? ActionGroup ?: return
        val menu = JPopupMenu()
        // Only the group's direct children are listed, and a nested group becomes one plain item,
        // not a submenu or inlined actions as in the IDE.
        for (action in group.getChildren(null)) {
          if (action is Separator) { menu.addSeparator(); continue }
          val event = AnActionEvent(null, place, DataManager.getDataContext(component), action.templatePresentation.clone())
          action.update(event)
          if (!event.presentation.isVisible) continue
          menu.add(JMenuItem(event.presentation.text).apply {
            isEnabled = event.presentation.isEnabled
            addActionListener { action.actionPerformed(event) }
          })
        }
        if (menu.componentCount > 0) menu.show(component, e.x, e.y)
      }
    }
    component.addMouseListener(handler)
    return handler
  }
}
