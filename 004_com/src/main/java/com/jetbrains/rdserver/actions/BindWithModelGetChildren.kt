/*
 * Binds one update request to a host so that its child registrations can be fetched later.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest

internal class BindWithModelGetChildren(
  private val host: BackendAsyncActionHost,
  private val request: AsyncActionUpdateRequest,
) {
  /**
   * This suspends, so it must be called from a coroutine.
   */
  suspend operator fun invoke(): List<ActionRegistrationModel> =
    host.getChildren(request)
}
