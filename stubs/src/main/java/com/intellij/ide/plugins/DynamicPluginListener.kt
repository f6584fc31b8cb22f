// Stand-in for the IDE's dynamic-plugin events (host API, not fetched): a plug-in was loaded or unloaded while
// the IDE runs.
package com.intellij.ide.plugins

import com.intellij.util.messages.Topic

interface IdeaPluginDescriptor {
  fun getPluginId(): com.intellij.openapi.extensions.PluginId
  fun getProductCode(): String? = null
  fun isEnabled(): Boolean = true
}

interface DynamicPluginListener {
  fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) {}
  fun pluginUnloaded(pluginDescriptor: IdeaPluginDescriptor, isUpdate: Boolean) {}

  companion object {
    @JvmField val TOPIC: Topic<DynamicPluginListener> = Topic(DynamicPluginListener::class.java)
  }
}
