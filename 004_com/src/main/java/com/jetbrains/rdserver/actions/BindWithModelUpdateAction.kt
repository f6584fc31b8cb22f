/*
 * Binds one update request to a host so that the action's presentation is computed when invoked.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.PresentationModel

internal class BindWithModelUpdateAction(
  private val host: BackendAsyncActionHost,
  private val request: AsyncActionUpdateRequest,
) {
  /**
   * As an operator, this runs as instance() and sends the stored request again on each call.
   */
  suspend operator fun invoke(): PresentationModel =
    host.updateAction(request)
}
