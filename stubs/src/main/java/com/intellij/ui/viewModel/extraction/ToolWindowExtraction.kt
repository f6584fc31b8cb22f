// Stand-in for the IDE's tool-window extraction settings (host API, not fetched): how a tool window reaches remote
// clients, set per tool-window id by the extension point, or by a factory that builds per-client view models.
package com.intellij.ui.viewModel.extraction

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.wm.ToolWindowFactory

enum class ToolWindowExtractorMode(val isUnsupported: Boolean) {
  DISABLE(false), PER_CLIENT(false), MIRROR(false), FALLBACK(false), PROJECTOR_INSTANCING(false),
  PROJECTOR_STEALING(false), UNSUPPORTED(true)
}

class ToolWindowExtractorEP {
  var id: String = ""
  var mode: ToolWindowExtractorMode = ToolWindowExtractorMode.UNSUPPORTED
  /** The clients the setting is for; null: all. */
  var clientKind: com.intellij.openapi.client.ClientKind? = null

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<ToolWindowExtractorEP> = ExtensionPointName("com.intellij.toolWindowExtractorMode")
  }
}

/** A tool-window factory whose content is built per client. */
interface ViewModelToolWindowFactory : ToolWindowFactory
