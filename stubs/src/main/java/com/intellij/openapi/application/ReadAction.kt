// Stand-in for the IDE's non-blocking read actions (host API, not fetched): a computation run in the background
// unless it has expired, its result handed to the UI thread. The stand-in's documents are always committed.
package com.intellij.openapi.application

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.awt.EventQueue
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.function.BooleanSupplier
import java.util.function.Consumer

class ReadAction private constructor() {
  companion object {
    @JvmStatic fun nonBlocking(task: Runnable): NonBlockingReadAction<Void?> = NonBlockingReadAction { task.run(); null }
    @JvmStatic fun <T> nonBlocking(task: Callable<T>): NonBlockingReadAction<T> = NonBlockingReadAction(task)
  }
}

class NonBlockingReadAction<T> internal constructor(private val task: Callable<T>) {
  private val expirations = ArrayList<BooleanSupplier>()
  private var uiConsumer: Consumer<in T>? = null

  private fun expired() = expirations.any { it.asBoolean }

  fun expireWhen(condition: BooleanSupplier): NonBlockingReadAction<T> = apply { expirations += condition }

  fun withDocumentsCommitted(project: Project): NonBlockingReadAction<T> = this

  fun expireWith(parent: Disposable): NonBlockingReadAction<T> = expireWhen { Disposer.isDisposed(parent) }

  /** The stand-in never indexes, so it is always in smart mode. */
  fun inSmartMode(project: Project): NonBlockingReadAction<T> = this

  fun finishOnUiThread(modality: ModalityState, consumer: Consumer<in T>): NonBlockingReadAction<T> = apply { uiConsumer = consumer }

  /** Runs the computation on [executor]; an expired one is cancelled instead, a failed one is logged. */
  fun submit(executor: Executor): CompletableFuture<T> {
    val promise = CompletableFuture<T>()
    executor.execute {
      if (expired()) { promise.cancel(false); return@execute }
      val value = try { task.call() } catch (e: Throwable) {
        Logger.getInstance(NonBlockingReadAction::class.java).error(e)
        promise.completeExceptionally(e)
        return@execute
      }
      val consumer = uiConsumer ?: run { promise.complete(value); return@execute }
      EventQueue.invokeLater {
        if (expired()) promise.cancel(false) else { consumer.accept(value); promise.complete(value) }
      }
    }
    return promise
  }
}
