// Stand-in for the RPC framework's calls and tasks (com.jetbrains.rd.framework.impl; the maker's, not fetched): the
// caller's side starts a call, the other side's handler answers it.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

class RdCall<TReq, TRes> {
  @Volatile private var handler: (suspend (Lifetime, TReq) -> TRes)? = null

  /** The answering side sets its handler. */
  fun setSuspend(handler: suspend (Lifetime, TReq) -> TRes) {
    this.handler = handler
  }

  /** The answering side sets a handler that answers through a task, set when the answer is ready. */
  fun set(handler: (Lifetime, TReq) -> RdTask<TRes>) = setSuspend { lifetime, request -> handler(lifetime, request).await() }

  /** The same, with the handler's scheduler given (null: the protocol's own). */
  fun set(scheduler: IScheduler?, handler: (Lifetime, TReq) -> RdTask<TRes>) = set(handler)

  /** The same, with the cancellation and handler schedulers given. */
  fun set(cancellationScheduler: IScheduler?, handlerScheduler: IScheduler?, handler: (Lifetime, TReq) -> RdTask<TRes>) = set(handler)

  /** The calling side, not waiting: [onResult] gets the answer (or its cancellation or fault) on [scheduler], while [lifetime] lives. */
  fun startAndAdviseOn(lifetime: Lifetime, scheduler: IScheduler, request: TReq, onResult: (com.jetbrains.rd.framework.RdTaskResult<TRes>) -> Unit) {
    val job = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default).launch {
      val result = try {
        com.jetbrains.rd.framework.RdTaskResult.Success(startSuspending(request))
      }
      catch (e: kotlinx.coroutines.CancellationException) {
        com.jetbrains.rd.framework.RdTaskResult.Cancelled()
      }
      catch (e: Throwable) {
        com.jetbrains.rd.framework.RdTaskResult.Fault(e)
      }
      if (lifetime.isAlive) scheduler.queue { onResult(result) }
    }
    lifetime.onTermination { job.cancel() }
  }

  /** The calling side: waits for the other side's answer. */
  suspend fun startSuspending(request: TReq): TRes =
    startSuspending(Lifetime.Eternal, request)

  /** The calling side, blocking until the answer comes. */
  fun sync(request: TReq): TRes = kotlinx.coroutines.runBlocking { startSuspending(request) }

  /** The same, for as long as [lifetime] lives. */
  suspend fun startSuspending(lifetime: Lifetime, request: TReq): TRes =
    (handler ?: throw IllegalStateException("No handler is bound to this call")).invoke(lifetime, request)
}

/** The answer of a call, set once by the answering side. */
class RdTask<T> {
  private val result = CompletableDeferred<T>()

  fun set(value: T) {
    result.complete(value)
  }

  suspend fun await(): T = result.await()

  companion object {
    fun <T> fromResult(value: T): RdTask<T> = RdTask<T>().also { it.set(value) }
  }
}
