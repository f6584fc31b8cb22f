// Stand-in for the remote-development platform's action helpers (com.jetbrains.rd.actions; the maker's, not
// fetched): presentations as protocol models, and ids for actions that have no registered id.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.components.Service
import com.jetbrains.rd.ide.model.PresentationModel
import java.util.IdentityHashMap

@Suppress("UNUSED_PARAMETER")
fun Presentation.toModel(action: AnAction): PresentationModel = PresentationModel(text, description, isEnabled, isVisible)

/** Per client: an id for each action made in code, stable while the action lives. */
@Service
class DynamicActionsIdHolder {
  private val ids = IdentityHashMap<AnAction, String>()

  fun getOrCreateId(action: AnAction): String = synchronized(ids) { ids.getOrPut(action) { "dynamic#${ids.size + 1}" } }
}
