/*
 * Declares an extension point for checks that compare an action request's timestamp set with the
 * actual set for a client session, returning a nullable upgrade result.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.extensions.ExtensionPointName

interface BackendActionTimestampValidator {
    companion object {
        val EP = ExtensionPointName<BackendActionTimestampValidator>("")
    }
    fun validate(
        session: ClientAppSession,
        actionId: String,
        requestSet: ActionTimestampSet,
        actualSet: ActionTimestampSet,
    ): TimestampUpgradeResult?
}
