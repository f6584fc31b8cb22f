// Stand-in for the IDE's action utilities (host API, not fetched): the client-property key of an action's inline actions, updating and
// performing an action with an event.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.Key

object ActionUtil {
  @JvmField val INLINE_ACTIONS: Key<List<AnAction>> = Key.create("INLINE_ACTIONS")

  /** Lets the action update the event's presentation. */
  @JvmStatic fun updateAction(action: AnAction, e: AnActionEvent) = action.update(e)

  @JvmStatic fun performAction(action: AnAction, e: AnActionEvent) = action.actionPerformed(e)
}
