/*
 * Listens for property changes on one action, then on the event dispatch thread rebuilds the
 * action's registration model through the host's converter and fires it as a one-element list.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.runInEdt
import com.jetbrains.rd.ide.model.AsyncActionsModel
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

// Re-registers the action on the model whenever one of its properties changes
internal class ActionChangeListener(
  private val host: BackendActionsRegistrationHost,
  private val action: AnAction,
  private val options: BackendActionConverter.Options,
  private val actionsModel: AsyncActionsModel,
) : PropertyChangeListener {
  override fun propertyChange(evt: PropertyChangeEvent) {
    runInEdt {
      // When the converter returns null for this action and its options, the change is dropped and
      // nothing is fired.
      host.converter.createModel(action, options)?.let { actionRegistrationModel ->
        actionsModel.registerActions.fire(
          arrayListOf(actionRegistrationModel)
        )
      }
    }
  }
}
