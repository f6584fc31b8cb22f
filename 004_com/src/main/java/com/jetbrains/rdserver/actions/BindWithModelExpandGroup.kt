/*
 * Binds one update request to a host so that group expansion can run later.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest

internal class BindWithModelExpandGroup(
  private val host: BackendAsyncActionHost,
  private val request: AsyncActionUpdateRequest,
) {
  /**
   * Each call asks the host again, and nothing is cached.
   */
  suspend operator fun invoke(): AsyncActionGroupExpandResponse =
    host.expandGroup(request)
}
