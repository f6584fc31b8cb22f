// Stand-in for the IDE's save-and-sync handler (host API, not fetched): listeners are told before a refresh and
// before a save.
package com.intellij.ide

import com.intellij.util.messages.Topic

object SaveAndSyncHandler {
  class SaveTask(val forceSavingAllSettings: Boolean = false)

  interface Listener {
    fun beforeRefresh() {}
    fun beforeSave(task: SaveTask, forceExecuteImmediately: Boolean) {}

    companion object {
      @JvmField val TOPIC: Topic<Listener> = Topic("save and sync", Listener::class.java)
    }
  }
}
