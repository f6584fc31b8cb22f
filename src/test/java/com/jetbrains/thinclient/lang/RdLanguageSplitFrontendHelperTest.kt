package com.jetbrains.thinclient.lang

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.idea.launch
import com.intellij.openapi.extensions.PluginId
import org.junit.jupiter.api.Test

class RdLanguageSplitFrontendHelperTest {
  @Test
  fun `the modules report action, for an enabled plug-in, stops at the report's hidden texts`() {
    val plugin = object : IdeaPluginDescriptor { override fun getPluginId() = PluginId.getId("frontend") }
    PluginManagerCore.enabledPlugins.add(plugin)
    try {
      assertStopsAtHiddenStrings(RdLanguageSplitFrontendHelper::class.java) { launch(listOf("--action", "LanguageSplitModulesReport")) }
    }
    finally {
      PluginManagerCore.enabledPlugins.remove(plugin)
    }
  }
}
