// Stand-in for the IDE's plug-in manager core (host API, not fetched): whether the IDE runs from its sources,
// marked by the `idea.running.from.sources` system property.
package com.intellij.ide.plugins

object PluginManagerCore {
  @JvmStatic fun isRunningFromSources(): Boolean = java.lang.Boolean.getBoolean("idea.running.from.sources")
}
