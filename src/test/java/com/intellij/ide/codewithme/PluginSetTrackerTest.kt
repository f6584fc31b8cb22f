package com.intellij.ide.codewithme

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.idea.HostApplication
import com.intellij.openapi.extensions.PluginId
import org.junit.jupiter.api.Test

class PluginSetTrackerTest {
  @Test
  fun `a plug-in loaded while the host runs reaches the registered licence re-check, which stops at its hidden strings`() {
    val app = HostApplication()
    val paid = object : IdeaPluginDescriptor {
      override fun getPluginId(): PluginId = PluginId.getId("paid.plugin")
      override fun getProductCode(): String = "PAID"
    }
    try {
      assertStopsAtHiddenStrings(PluginSetTracker::class.java) { app.loadPlugin(paid) }
    }
    finally {
      PluginManagerCore.enabledPlugins.remove(paid)
    }
  }
}
