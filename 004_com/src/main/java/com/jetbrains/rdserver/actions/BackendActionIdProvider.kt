package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.client.ClientAppSession

/** The id a client knows an action by: its registered id. */
object BackendActionIdProvider {
  @Suppress("UNUSED_PARAMETER")
  fun getId(action: AnAction, session: ClientAppSession): String? = ActionManager.getInstance().getId(action)
}

/** Several actions sent to a client as one group under a composite [id]. */
class CompositeIdWrapperGroup(val id: String, val actions: List<AnAction>) : ActionGroup() {
  override fun getChildren(e: AnActionEvent?): Array<AnAction> = actions.toTypedArray()
}

/** The data versions (by name) an action request was made against. */
class ActionTimestampSet(val timestamps: Map<String, Long>)

/** A validator's verdict on an older request: whether it can be brought up to the actual data. */
class TimestampUpgradeResult(val upgraded: Boolean)

/** When an action (by id) was performed. */
data class ActionTimestamp(val actionId: String, val timestamp: Long)
