// Stand-in for the RPC framework's calls and tasks (com.jetbrains.rd.framework.impl; the maker's, not fetched): the
// caller's side starts a call, the other side's handler answers it.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime

class RdCall<TReq, TRes> {
  @Volatile private var handler: (suspend (Lifetime, TReq) -> TRes)? = null

  /** The answering side sets its handler. */
  fun setSuspend(handler: suspend (Lifetime, TReq) -> TRes) {
    this.handler = handler
  }

  /** The calling side: waits for the other side's answer. */
  suspend fun startSuspending(request: TReq): TRes =
    (handler ?: throw IllegalStateException("No handler is bound to this call")).invoke(Lifetime.Eternal, request)
}
