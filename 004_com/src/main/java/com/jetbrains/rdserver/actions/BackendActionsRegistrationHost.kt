/*
 * Sends a client session its actions. Construction starts extensionCreatedRegistration with the
 * session's async actions model. sendActionRegistry converts each action the host application
 * lists, adds an ActionChangeListener to each presentation, and sends the models as one block.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.Disposer
import com.intellij.idea.HostApplication
import com.jetbrains.rd.ide.model.AsyncActionsModel
import com.jetbrains.rd.ide.model.asyncActionsModel
import com.jetbrains.rdserver.core.protocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/** Per remote client: sends the registered actions to the client once it joins, and again as one changes. */
class BackendActionsRegistrationHost(private val session: ClientAppSession, scope: CoroutineScope) {
  val converter: BackendActionConverter = BackendActionConverter(session)
  private val options = BackendActionConverter.Options("registry")

  init {
    // UNDISPATCHED runs the call in the constructor's thread until its first suspension.
    scope.launch(start = CoroutineStart.UNDISPATCHED) {
      extensionCreatedRegistration(this@BackendActionsRegistrationHost, session.protocol.asyncActionsModel)
    }
  }

  suspend fun sendActionRegistry(model: AsyncActionsModel) {
    val manager = ActionManager.getInstance()
    // With no host application the list is empty. Ids with no registered action are skipped.
    val actions = HostApplication.current()?.actionIds().orEmpty().mapNotNull { manager.getAction(it) }
    val models = actions.mapNotNull { action ->
      val listener = ActionChangeListener(this, action, options, model)
      action.templatePresentation.addPropertyChangeListener(listener)
      // The listener is removed when the session is disposed, so the shared action's presentation
      // stops calling into a session that has gone.
      Disposer.register(session) { action.templatePresentation.removePropertyChangeListener(listener) }
      // The listener is added even when the converter returns no model for an EmptyAction.
      converter.createModel(action, options)
    }
    sendActionRegistryBlock(model, models)
  }
}
