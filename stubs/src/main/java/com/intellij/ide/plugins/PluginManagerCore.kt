// Stand-in for the IDE's plug-in manager core (host API, not fetched): whether the IDE runs from its sources,
// marked by the `idea.running.from.sources` system property, the enabled plug-ins the host has loaded (this one, known
// by the id in its META-INF/plugin.xml), and its vendor.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import java.util.concurrent.CompletableFuture
import javax.xml.parsers.DocumentBuilderFactory

object PluginManagerCore {
  val enabledPlugins: List<IdeaPluginDescriptor> = listOf(loadedPlugin())

  /** The plug-in the host loaded from META-INF/plugin.xml. */
  private fun loadedPlugin(): IdeaPluginDescriptor {
    val descriptor = PluginManagerCore::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml")!!
      .use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
    val id = PluginId.getId(descriptor.getElementsByTagName("id").item(0).textContent.trim())
    return object : IdeaPluginDescriptor {
      override fun getPluginId() = id
    }
  }

  fun getEnabledPluginRawList(): CompletableFuture<List<IdeaPluginDescriptor>> = CompletableFuture.completedFuture(enabledPlugins)

  /** Whether one of the comma-separated [vendor] names is the host platform's own vendor (`idea.vendor.name`; unset here). */
  @JvmStatic fun isDevelopedByJetBrains(vendor: String?): Boolean =
    vendor != null && vendor.split(',').any { it.trim() == System.getProperty("idea.vendor.name") }

  @JvmStatic fun isRunningFromSources(): Boolean = java.lang.Boolean.getBoolean("idea.running.from.sources")
}
