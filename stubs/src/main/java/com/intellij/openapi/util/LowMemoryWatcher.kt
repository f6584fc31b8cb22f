// Stand-in for the IDE's low-memory watcher (host API, not fetched): registered actions run when memory runs low
// (`onLowMemory`, as the host's memory monitor would call it).
package com.intellij.openapi.util

import java.util.concurrent.CopyOnWriteArrayList

class LowMemoryWatcher private constructor(private val action: Runnable) {
  fun stop() {
    watchers.remove(this)
  }

  companion object {
    private val watchers = CopyOnWriteArrayList<LowMemoryWatcher>()

    @JvmStatic fun register(action: Runnable): LowMemoryWatcher = LowMemoryWatcher(action).also { watchers.add(it) }

    @JvmStatic fun onLowMemory() = watchers.forEach { it.action.run() }
  }
}
