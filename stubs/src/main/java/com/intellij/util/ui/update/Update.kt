// Stand-in for the IDE's update queue (host API, not fetched): updates queued under an identity; a newer update
// with the same identity replaces the queued one; `flush` runs what is queued, in order, on the UI thread: each update
// runs, and one that fails is logged. An active queue flushes itself once its merging time span (ms) has passed after an
// update is queued.
package com.intellij.util.ui.update

import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import java.awt.EventQueue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

abstract class Update(val identity: Any) : Runnable

class MergingUpdateQueue(val name: String, private val mergingTimeSpan: Int = 0, private val isActive: Boolean = false) {
  private val queued = LinkedHashMap<Any, Update>()

  fun queue(update: Update) {
    synchronized(queued) {
      queued.remove(update.identity)
      queued[update.identity] = update
    }
    if (isActive) CompletableFuture.delayedExecutor(mergingTimeSpan.toLong(), TimeUnit.MILLISECONDS).execute(::flush)
  }

  fun flush() {
    if (!EventQueue.isDispatchThread()) return EventQueue.invokeAndWait(::flush)
    val toRun = synchronized(queued) { queued.values.toList().also { queued.clear() } }
    toRun.forEach { runCatching { it.run() }.getOrLogException(LOG) }
  }

  private companion object {
    private val LOG = logger<MergingUpdateQueue>()
  }
}
