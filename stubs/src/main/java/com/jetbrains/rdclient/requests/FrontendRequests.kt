// Stand-in for the thin client's request executor (host API, not fetched): a request's model is sent to the host
// over the session's protocol, in the order submitted.
package com.jetbrains.rdclient.requests

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdRequest
import com.jetbrains.rd.ide.model.requestsModel
import com.jetbrains.rdserver.core.protocol
import java.util.WeakHashMap

abstract class FrontendSimpleRequest {
  abstract fun createModel(): RdRequest

  abstract fun debugDescription(): String
}

class FrontendAsyncRequestExecutor private constructor(private val session: ClientAppSession) {
  /** The number of the request submitted last, -1 before the first. */
  @Volatile var lastQueuedRequest: Long = -1L
    private set

  fun submitRequest(request: FrontendSimpleRequest) = synchronized(this) {
    session.protocol.requestsModel.requests.fire(request.createModel())
    lastQueuedRequest++
  }

  companion object {
    private val executors = WeakHashMap<ClientAppSession, FrontendAsyncRequestExecutor>()

    fun getInstance(session: ClientAppSession): FrontendAsyncRequestExecutor =
      synchronized(executors) { executors.getOrPut(session) { FrontendAsyncRequestExecutor(session) } }
  }
}
