// Stand-in for the IDE's UI settings (host API, not fetched): whether rich help tooltips are on.
package com.intellij.ide.ui

object UISettings {
  @JvmStatic fun isIdeHelpTooltipEnabled(): Boolean = true
}
