/*
 * Builds the registration model a client keeps for an action: its id, class name, whether it is a
 * group, and its template presentation.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionRegistrationModel

/** Makes the registration model a client keeps of an action. */
class BackendActionConverter(private val session: ClientAppSession) {
  /** Where the actions are shown on the client. */
  class Options(val place: String)

  @Suppress("UNUSED_PARAMETER")
  fun createModel(action: AnAction, options: Options): ActionRegistrationModel? {
    /**
     * An EmptyAction gets no model, so the callers' mapNotNull leaves it out.
     */
    if (action is EmptyAction) return null
    /**
     * Ids are tried in order: the registered id, then the merge id, then an id the session's
     * DynamicActionsIdHolder makes or returns.
     */
    val id = BackendActionIdProvider.getId(action, session)
             ?: (action as? ActionWithMergeId)?.mergeId
             ?: session.service<DynamicActionsIdHolder>().getOrCreateId(action)
    return ActionRegistrationModel(id, action.javaClass.name, action is ActionGroup, action.templatePresentation.toModel(action))
  }
}
