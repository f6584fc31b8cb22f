// Stand-in for the IDE's event queue (host API, not fetched): events are dispatched to their source component on
// the UI thread.
package com.intellij.ide

import java.awt.AWTEvent
import java.awt.Component
import java.awt.EventQueue

class IdeEventQueue private constructor() {
  fun dispatchEvent(event: AWTEvent) {
    val dispatch = { (event.source as? Component)?.dispatchEvent(event) ?: Unit }
    if (EventQueue.isDispatchThread()) dispatch() else EventQueue.invokeAndWait(dispatch)
  }

  companion object {
    private val instance = IdeEventQueue()
    @JvmStatic fun getInstance(): IdeEventQueue = instance
  }
}
