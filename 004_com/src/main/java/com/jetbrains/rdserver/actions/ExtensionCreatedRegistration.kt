/*
 * Suspending helper that has the host send its action registry to the given model.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionsModel

internal suspend fun extensionCreatedRegistration(host: BackendActionsRegistrationHost, model: AsyncActionsModel) {
    host.sendActionRegistry(model)
}
