// Stand-in for the IDE's remote-UI transfer marks (host API, not fetched): components (and editors) carry client
// properties that say how they are shown to remote clients.
package com.intellij.ui

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import javax.swing.JComponent

object RemoteTransferUIManager {
  const val FORBID_BE_CONTROLIZATION_IN_LUX: String = "RemoteTransferUIManager.forbidBeControlizationInLux"
  const val WELL_BE_CONTROLIZABLE: String = "RemoteTransferUIManager.wellBeControlizable"
  const val PAINTED_QUICKLY: String = "RemoteTransferUIManager.paintedQuickly"

  private fun JComponent.isMarked(key: String) = getClientProperty(key) == true

  @JvmStatic fun isBeControlizationForbiddenInLux(component: JComponent): Boolean = component.isMarked(FORBID_BE_CONTROLIZATION_IN_LUX)
  @JvmStatic fun isBeControlizationForbiddenInLux(editor: Editor): Boolean =
    (editor as? EditorImpl)?.contentComponent?.isMarked(FORBID_BE_CONTROLIZATION_IN_LUX) == true
  @JvmStatic fun isWellBeControlizable(component: JComponent): Boolean = component.isMarked(WELL_BE_CONTROLIZABLE)
  @JvmStatic fun isPaintedQuickly(component: JComponent): Boolean = component.isMarked(PAINTED_QUICKLY)
}
