// Stand-in for the IDE's actions (host API, not fetched): an action registered in plugin.xml by id and
// performed with an event that carries the project.
package com.intellij.openapi.actionSystem

import com.intellij.idea.HostApplication
import com.intellij.openapi.project.Project

abstract class AnAction(text: String? = null) {
  var templateText: String? = text

  open fun update(e: AnActionEvent) {}

  abstract fun actionPerformed(e: AnActionEvent)
}

open class AnActionEvent(val project: Project?, val place: String = "")

class ActionManager {
  fun getAction(id: String): AnAction? = HostApplication.current()?.action(id)

  companion object {
    @JvmStatic fun getInstance(): ActionManager = ActionManager()
  }
}
