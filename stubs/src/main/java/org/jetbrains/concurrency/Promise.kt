// Stand-in for the IDE's promises (org.jetbrains.concurrency; host API, not fetched): a value or an error set once
// later; handlers added after it is set run at once.
package org.jetbrains.concurrency

import java.util.concurrent.CancellationException

/**
 * A value or error is set once, and handlers run when it arrives or at once if it is already set;
 * the IDE's Promise also offers then, blockingGet and state queries, which this stub lacks.
 */
interface Promise<T> {
  fun onSuccess(handler: (T) -> Unit): Promise<T>
  fun onError(handler: (Throwable) -> Unit): Promise<T>
}

open class AsyncPromise<T> : Promise<T> {
  private val successHandlers = ArrayList<(T) -> Unit>()
  private val errorHandlers = ArrayList<(Throwable) -> Unit>()
  private var result: Result<T>? = null

  fun setResult(value: T) = complete(Result.success(value))
  fun setError(error: Throwable) = complete(Result.failure(error))

  private fun complete(value: Result<T>) {
    val (onSuccess, onError) = synchronized(this) {
      if (result != null) return
      result = value
      successHandlers.toList() to errorHandlers.toList()
    }
    value.onSuccess { v -> onSuccess.forEach { it(v) } }.onFailure { e -> onError.forEach { it(e) } }
  }

  override fun onSuccess(handler: (T) -> Unit): Promise<T> {
    val done = synchronized(this) { result ?: run { successHandlers.add(handler); null } }
    done?.onSuccess(handler)
    return this
  }

  override fun onError(handler: (Throwable) -> Unit): Promise<T> {
    val done = synchronized(this) { result ?: run { errorHandlers.add(handler); null } }
    done?.onFailure(handler)
    return this
  }
}

@Suppress("UNCHECKED_CAST")
fun <T> resolvedPromise(): Promise<T> = AsyncPromise<T>().also { it.setResult(null as T) }

object Promises {
  @JvmStatic fun <T> cancelledPromise(): Promise<T> = AsyncPromise<T>().also { it.setError(CancellationException()) }
  @JvmStatic fun <T> rejectedPromise(message: String): Promise<T> = AsyncPromise<T>().also { it.setError(IllegalStateException(message)) }
}
