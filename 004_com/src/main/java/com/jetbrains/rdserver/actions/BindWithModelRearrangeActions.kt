/*
 * Binds one rearrange request to a host, and invoking it returns the host's expand response.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest

internal class BindWithModelRearrangeActions(
  private val host: BackendAsyncActionHost,
  private val request: AsyncActionRearrangeRequest,
) {
  /**
   * Gives the same response type as group expansion, though it takes a different request type.
   */
  suspend operator fun invoke(): AsyncActionGroupExpandResponse =
    host.rearrangeActions(request)
}
