package com.jetbrains.thinclient.projectView

import com.intellij.ide.CopyProvider
import com.intellij.ide.CutProvider
import com.intellij.ide.DeleteProvider
import com.intellij.ide.PasteProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.util.concurrent.ConcurrentHashMap

/**
 * Copy, cut, paste and delete in the host's panes. The host does them (the actions go there with the selection); the
 * client keeps the ids cut last, so that the tree can mark them until they are pasted, copied over, or Esc clears them.
 */
object ThinClientCopyPasteProvider : CopyProvider, CutProvider, PasteProvider, DeleteProvider {
  val cutMarker: MutableSet<Int> = ConcurrentHashMap.newKeySet()

  private fun selectedIds(dataContext: DataContext): List<Int> =
    dataContext.getData(PlatformCoreDataKeys.SELECTED_ITEMS).orEmpty().mapNotNull { (it as? ThinClientProjectViewNode)?.id }

  override fun isCopyEnabled(dataContext: DataContext): Boolean = selectedIds(dataContext).isNotEmpty()
  override fun performCopy(dataContext: DataContext) = cutMarker.clear()

  override fun isCutEnabled(dataContext: DataContext): Boolean = selectedIds(dataContext).isNotEmpty()
  override fun performCut(dataContext: DataContext) {
    cutMarker.clear()
    cutMarker.addAll(selectedIds(dataContext))
  }

  override fun isPasteEnabled(dataContext: DataContext): Boolean = selectedIds(dataContext).size == 1
  override fun performPaste(dataContext: DataContext) = cutMarker.clear()

  override fun canDeleteElement(dataContext: DataContext): Boolean = selectedIds(dataContext).isNotEmpty()
  override fun deleteElement(dataContext: DataContext) {
    cutMarker.removeAll(selectedIds(dataContext).toSet())
  }
}
