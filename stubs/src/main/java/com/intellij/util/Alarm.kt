// Stand-in for the IDE's alarm (host API, not fetched): runs requests on the UI thread after a delay, until it is
// disposed with its parent.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.util.Disposer
import java.awt.EventQueue
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

open class Alarm(parentDisposable: Disposable) : Disposable {
  @Volatile var isDisposed: Boolean = false
    private set

  init {
    Disposer.register(parentDisposable, this)
  }

  fun addRequest(request: Runnable, delayMillis: Int, modalityState: ModalityState?) {
    if (isDisposed) return
    timer.schedule({ EventQueue.invokeLater { if (!isDisposed) request.run() } }, delayMillis.toLong(), TimeUnit.MILLISECONDS)
  }

  fun addRequest(request: Runnable, delayMillis: Int) = addRequest(request, delayMillis, null)

  override fun dispose() {
    isDisposed = true
  }

  private companion object {
    val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "Alarm").apply { isDaemon = true } }
  }
}
