// Stand-in for the IDE's plug-in manager (host API, not fetched): the plug-ins the host has loaded.
package com.intellij.ide.plugins

object PluginManager {
  @JvmStatic fun getPlugins(): Array<IdeaPluginDescriptor> = PluginManagerCore.enabledPlugins.toTypedArray()
}
