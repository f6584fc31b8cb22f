package com.jetbrains.thinclient.lang

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.runBlockingCancellable

/** Internal action: logs, for each enabled plug-in, which of its modules run on the frontend, the backend or both. */
class LanguageSplitModulesReportAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) = runBlockingCancellable {
    for (plugin in PluginManagerCore.enabledPlugins) {
      val id = plugin.getPluginId().idString
      logger<LanguageSplitModulesReportAction>().info("$id: ${RdLanguageSplitFrontendHelper.collectAllModulesInfo(plugin, id)}")
    }
  }
}
