// Stand-in for the platform's language-split diagnostics (host API, not fetched): which plug-in modules run on the
// frontend, the backend or both, and the mandatory extension points they lack.
package com.jetbrains.rd.platform.codeWithMe.lang

import com.intellij.ide.plugins.IdeaPluginDescriptor
import java.util.concurrent.ConcurrentHashMap

class RdLanguageSplitHelper(private val side: Companion.ModuleType) {
  /** The modules a plug-in declares on this side; the stand-in's descriptors declare none. */
  @Suppress("UNUSED_PARAMETER")
  fun collectModulesInfo(descriptor: IdeaPluginDescriptor): Companion.ModulesInfo = Companion.ModulesInfo(emptyList(), emptyList())

  companion object {
    enum class ModuleType { FE, BE, COMMON }

    enum class WhereItRuns(val allowedTypes: Set<ModuleType>) {
      FE(setOf(ModuleType.FE, ModuleType.COMMON)),
      BE(setOf(ModuleType.BE, ModuleType.COMMON)),
      COMMON(setOf(ModuleType.FE, ModuleType.BE, ModuleType.COMMON)),
    }

    enum class Severity { WARNING, ERROR }

    data class ExtensionInfo(val epName: String, val whereItRuns: WhereItRuns, val allowed: Boolean, val severity: Severity,
                             val implementationList: List<String>)

    data class ModuleInfo(val moduleName: String, val moduleType: ModuleType, val extensions: List<ExtensionInfo>)

    data class ModulesInfo(val modules: List<ModuleInfo>, val missingMandatoryExtensions: List<ExtensionInfo>)
  }
}

/** The backend's side of the report: what the host said of its plug-ins, by plug-in id. */
class RdLanguageSplitRpc {
  private val backend = ConcurrentHashMap<String, RdLanguageSplitHelper.Companion.ModulesInfo>()

  fun register(pluginId: String, info: RdLanguageSplitHelper.Companion.ModulesInfo) {
    backend[pluginId] = info
  }

  suspend fun getModulesInfo(pluginId: String): RdLanguageSplitHelper.Companion.ModulesInfo =
    backend[pluginId] ?: throw IllegalArgumentException("The host has no plug-in $pluginId")

  companion object {
    private val instance = RdLanguageSplitRpc()

    fun getInstance(): RdLanguageSplitRpc = instance
  }
}
