// Stand-in for the IDE's selection restorer (host API, not fetched): when the selected node leaves the tree, the
// nearest ancestor still shown is selected instead.
package com.intellij.ui.tree

import javax.swing.JTree
import javax.swing.event.TreeSelectionEvent
import javax.swing.event.TreeSelectionListener

class RestoreSelectionListener : TreeSelectionListener {
  override fun valueChanged(event: TreeSelectionEvent) {
    val tree = event.source as? JTree ?: return
    if (tree.selectionPath != null) return
    generateSequence(event.oldLeadSelectionPath?.parentPath) { it.parentPath }
      .firstOrNull { tree.getRowForPath(it) >= 0 }
      ?.let { tree.selectionPath = it }
  }
}
