// Stand-in for the IDE's plug-in manager core (host API, not fetched): whether the IDE runs from its sources,
// marked by the `idea.running.from.sources` system property, and the enabled plug-ins the host has loaded.
package com.intellij.ide.plugins

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList

object PluginManagerCore {
  val enabledPlugins: MutableList<IdeaPluginDescriptor> = CopyOnWriteArrayList()

  fun getEnabledPluginRawList(): CompletableFuture<List<IdeaPluginDescriptor>> = CompletableFuture.completedFuture(enabledPlugins.toList())

  @JvmStatic fun isRunningFromSources(): Boolean = java.lang.Boolean.getBoolean("idea.running.from.sources")
}
