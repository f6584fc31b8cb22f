/*
 * Suspending helper that fires the whole list of registration models to the register-actions
 * signal as one batch.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionsModel

internal suspend fun sendActionRegistryBlock(actionsModel: AsyncActionsModel, models: List<ActionRegistrationModel>) {
    actionsModel.registerActions.fire(models)
}
