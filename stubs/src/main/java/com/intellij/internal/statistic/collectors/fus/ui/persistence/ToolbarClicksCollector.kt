// Stand-in for the IDE's toolbar-click usage statistics (host API, not fetched): the stand-in collects nothing.
package com.intellij.internal.statistic.collectors.fus.ui.persistence

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import java.awt.event.InputEvent

object ToolbarClicksCollector {
  @JvmStatic fun record(action: AnAction, place: String, event: InputEvent, dataContext: DataContext) {}
}
