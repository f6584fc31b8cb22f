// Stand-in for the IDE's action callback (host API, not fetched): a step that ends once, done or rejected.
package com.intellij.openapi.util

class ActionCallback {
  @Volatile var isDone: Boolean = false
    private set
  @Volatile var isRejected: Boolean = false
    private set

  @Synchronized fun setDone() { if (!isRejected) isDone = true }

  @Synchronized fun setRejected() { if (!isDone) isRejected = true }

  companion object {
    @JvmField val DONE: ActionCallback = ActionCallback().apply { setDone() }
    @JvmField val REJECTED: ActionCallback = ActionCallback().apply { setRejected() }
  }
}
