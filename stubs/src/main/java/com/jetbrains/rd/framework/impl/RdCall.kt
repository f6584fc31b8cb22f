// Stand-in for the RPC framework's calls and tasks (com.jetbrains.rd.framework.impl; the maker's, not fetched): the
// caller's side starts a call, the other side's handler answers it.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class RdCall<TReq, TRes> {
  @Volatile private var handler: (suspend (Lifetime, TReq) -> TRes)? = null

  /** The answering side sets its handler. */
  fun setSuspend(handler: suspend (Lifetime, TReq) -> TRes) {
    this.handler = handler
  }

  /** The calling side: waits for the other side's answer. */
  suspend fun startSuspending(request: TReq): TRes =
    startSuspending(Lifetime.Eternal, request)

  /** The same, for as long as [lifetime] lives. */
  suspend fun startSuspending(lifetime: Lifetime, request: TReq): TRes =
    (handler ?: throw IllegalStateException("No handler is bound to this call")).invoke(lifetime, request)

  /** Starts the call and hands its result to [handler] on [scheduler]; ending [lifetime] cancels it. */
  fun startAndAdviseOn(lifetime: Lifetime, scheduler: IScheduler, request: TReq, handler: (RdTaskResult<TRes>) -> Unit) {
    lifetime.coroutineScope.launch {
      val result = try {
        RdTaskResult.Success(startSuspending(lifetime, request))
      } catch (e: CancellationException) {
        RdTaskResult.Cancelled()
      } catch (e: Throwable) {
        RdTaskResult.Fault(e)
      }
      scheduler.queue { handler(result) }
    }
  }
}
