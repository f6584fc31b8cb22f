/*
 * Serves a client session's action requests on the backend. The constructor binds five suspend
 * handlers of the session's async actions model, each a BindWithModel object that calls back into
 * this host. Each request resolves its action by id and builds a fresh ActionUpdater for the
 * request's place. The updater's data context holds the request's data plus the first project
 * session. Results become models through one BackendActionConverter, and update results are
 * disabled when the request's data versions are outdated.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.actionSystem.impl.ActionUpdater
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionComponentRequest
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.AsyncActionsModel
import com.jetbrains.rd.ide.model.PresentationModel
import com.jetbrains.rd.ide.model.asyncActionsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel

/** Per remote client: answers the client's requests to update, list, expand and rearrange actions. */
class BackendAsyncActionHost(private val session: ClientAppSession) {
  private val converter = BackendActionConverter(session)

  init {
    bindWithModel(session.protocol.asyncActionsModel)
  }

  /**
   * A handler makes a new wrapper per request. Only getComponent also receives the request's
   * lifetime, which the returned control is bound to.
   */
  private fun bindWithModel(model: AsyncActionsModel) {
    model.updateAction.setSuspend { _, request -> BindWithModelUpdateAction(this, request)() }
    model.getChildren.setSuspend { _, request -> BindWithModelGetChildren(this, request)() }
    model.expandGroup.setSuspend { _, request -> BindWithModelExpandGroup(this, request)() }
    model.rearrangeActions.setSuspend { _, request -> BindWithModelRearrangeActions(this, request)() }
    model.getComponent.setSuspend { lifetime, request -> BindWithModelGetComponent(this)(lifetime, request) }
  }

  /**
   * An unknown id fails the whole request with IllegalArgumentException.
   */
  private fun findAction(id: String): AnAction =
    ActionManager.getInstance().getAction(id) ?: throw IllegalArgumentException("No action with id '$id'")

  private fun findGroup(id: String): ActionGroup =
    findAction(id) as? ActionGroup ?: throw IllegalArgumentException("Action '$id' is not a group")

  /**
   * Only the first project session is used. With none, the project is null and the context holds
   * just the request data.
   */
  private fun updater(place: String, data: Map<String, Any?> = emptyMap()): ActionUpdater {
    val projectSession = session.projectSessions.firstOrNull()
    // Added last, the session replaces any request value under the same key name.
    val values = if (projectSession == null) data else data + (BackendDataKeys.PROJECT_SESSION.name to projectSession)
    return ActionUpdater(projectSession?.project, place, backendDataContext(values))
  }

  /** Whether the request was made against data the validators can't bring up to date. */
  private fun isOutdated(request: AsyncActionUpdateRequest): Boolean {
    // Example: no timestamps, or no provider, means not outdated. Otherwise the first validator
    // giving a verdict decides, and validators returning null are passed over.
    val setModel = request.timestamps ?: return false
    val provider = BackendActionTimestampProvider.EP.extensionList.firstOrNull() ?: return false
    val requestSet = provider.createSet(setModel)
    val actualSet = provider.createSet(DataContext.EMPTY_CONTEXT)
    val result = BackendActionTimestampValidator.EP.extensionList.firstNotNullOfOrNull {
      it.validate(session, request.actionId, requestSet, actualSet)
    }
    // The request counts as outdated only when a verdict exists and says it could not be upgraded.
    return result != null && !result.upgraded
  }

  suspend fun updateAction(request: AsyncActionUpdateRequest): PresentationModel {
    val action = findAction(request.actionId)
    val model = updater(request.place, request.data).presentation(action).toModel(action)
    // The presentation is still computed. An outdated one is sent with only enabled turned off.
    return if (isOutdated(request)) model.copy(enabled = false) else model
  }

  suspend fun getChildren(request: AsyncActionUpdateRequest): List<ActionRegistrationModel> {
    val options = BackendActionConverter.Options(request.place)
    // Children that the converter turns down, such as EmptyAction, are left out of the list.
    return updater(request.place, request.data).children(findGroup(request.actionId)).mapNotNull { converter.createModel(it, options) }
  }

  suspend fun expandGroup(request: AsyncActionUpdateRequest): AsyncActionGroupExpandResponse =
    expand(findGroup(request.actionId), request.place, request.data)

  /**
   * The listed actions are wrapped as the children of a composite group under groupId. The
   * request's data is not passed, so the context holds only the project session.
   */
  suspend fun rearrangeActions(request: AsyncActionRearrangeRequest): AsyncActionGroupExpandResponse =
    expand(CompositeIdWrapperGroup(request.groupId, request.actionIds.map { findAction(it) }), request.place)

  /** Updates [group], its children and the children of its child groups, and sends what the update found. */
  private suspend fun expand(group: ActionGroup, place: String, data: Map<String, Any?> = emptyMap()): AsyncActionGroupExpandResponse {
    // One updater runs all the calls, and that same updater is passed to dumpUpdateSessionCaches.
    val updater = updater(place, data)
    updater.presentation(group)
    for (child in updater.children(group)) {
      updater.presentation(child)
      // Only two levels get presentations: a child group's own children are listed but not
      // updated.
      if (child is ActionGroup) updater.children(child)
    }
    val options = BackendActionConverter.Options(place)
    val (presentations, children, inlineChildren) = dumpUpdateSessionCaches(updater, session, converter, options, group)
    return AsyncActionGroupExpandResponse(presentations, children, inlineChildren)
  }

  suspend fun getComponent(lifetime: Lifetime, request: ActionComponentRequest): BeControl {
    val action = findAction(request.actionId)
    // Only a CustomComponentAction can give a component. Any other action fails the request.
    val custom = action as? CustomComponentAction ?: throw IllegalArgumentException("Action '${request.actionId}' has no component")
    val component = custom.createCustomComponent(updater(request.place).presentation(action), request.place)
    // The control is bound to the request's lifetime.
    return component.toBeModel(TrackOptions(session), lifetime)
  }
}
