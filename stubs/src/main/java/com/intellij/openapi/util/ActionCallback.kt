// Stand-in for the IDE's action callback (host API, not fetched): only the finished one.
package com.intellij.openapi.util

class ActionCallback private constructor(val isDone: Boolean) {
  companion object {
    @JvmField val DONE: ActionCallback = ActionCallback(true)
  }
}
