package com.jetbrains.thinclient.lang

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.ide.plugins.IdeaPluginDescriptor
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class RdLanguageSplitFrontendHelperTest {
  @Test
  fun `the module report stops at its hidden texts`() {
    assertStopsAtHiddenStrings(RdLanguageSplitFrontendHelper::class.java) {
      runBlocking { RdLanguageSplitFrontendHelper.collectAllModulesInfo(object : IdeaPluginDescriptor { override fun getPluginId() = com.intellij.openapi.extensions.PluginId.getId("frontend") }, "backend") }
    }
  }
}
