// Stand-in for the IDE's action manager with callbacks (host API, not fetched): performs an action once its
// presentation, updated from the action, is enabled.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class AnActionResult private constructor(val isPerformed: Boolean) {
  companion object {
    @JvmField val PERFORMED = AnActionResult(true)
    @JvmField val IGNORED = AnActionResult(false)
  }
}

class ActionManagerEx : ActionManager() {
  fun performWithActionCallbacks(action: AnAction, event: AnActionEvent, performRunnable: Runnable): AnActionResult {
    action.update(event)
    if (!event.presentation.isEnabled) return AnActionResult.IGNORED
    performRunnable.run()
    return AnActionResult.PERFORMED
  }
}
