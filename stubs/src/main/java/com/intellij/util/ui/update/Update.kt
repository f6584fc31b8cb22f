// Stand-in for the IDE's update queue (host API, not fetched): updates queued under an identity; a newer update
// with the same identity replaces the queued one; `flush` runs what is queued, in order.
package com.intellij.util.ui.update

abstract class Update(val identity: Any) : Runnable

class MergingUpdateQueue(val name: String) {
  private val queued = LinkedHashMap<Any, Update>()

  fun queue(update: Update) = synchronized(queued) {
    queued.remove(update.identity)
    queued[update.identity] = update
  }

  fun flush() {
    val toRun = synchronized(queued) { queued.values.toList().also { queued.clear() } }
    toRun.forEach { it.run() }
  }
}
