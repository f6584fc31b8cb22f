// Stand-in for the IDE's plug-in manager core (host API, not fetched): whether the IDE runs from its sources,
// marked by the `idea.running.from.sources` system property, the enabled plug-ins the host has loaded, and its vendor.
package com.intellij.ide.plugins

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList

object PluginManagerCore {
  val enabledPlugins: MutableList<IdeaPluginDescriptor> = CopyOnWriteArrayList()

  fun getEnabledPluginRawList(): CompletableFuture<List<IdeaPluginDescriptor>> = CompletableFuture.completedFuture(enabledPlugins.toList())

  /** Whether one of the comma-separated [vendor] names is the host platform's own vendor (`idea.vendor.name`; unset here). */
  @JvmStatic fun isDevelopedByJetBrains(vendor: String?): Boolean =
    vendor != null && vendor.split(',').any { it.trim() == System.getProperty("idea.vendor.name") }

  @JvmStatic fun isRunningFromSources(): Boolean = java.lang.Boolean.getBoolean("idea.running.from.sources")
}
