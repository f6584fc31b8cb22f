package com.jetbrains.thinclient.lang

import com.intellij.ide.plugins.IdeaPluginDescriptor
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RdLanguageSplitFrontendHelperTest {
  @Test
  fun `the module report stops at its hidden texts`() {
    val error = runCatching {
      runBlocking { RdLanguageSplitFrontendHelper.collectAllModulesInfo(object : IdeaPluginDescriptor { override fun getPluginId() = com.intellij.openapi.extensions.PluginId.getId("frontend") }, "backend") }
    }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError || it is NoClassDefFoundError })
  }
}
