// Stand-in for the IDE's tree utilities (host API, not fetched): key actions, and finding, showing and selecting a path.
package com.intellij.util.ui.tree

import com.intellij.ui.tree.TreeVisitor
import com.intellij.ui.tree.findPath
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import java.awt.event.ActionEvent
import java.awt.event.KeyEvent
import javax.swing.AbstractAction
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.KeyStroke
import javax.swing.tree.TreePath

object TreeUtil {
  /** The numeric keypad's + and - expand and collapse the lead row (Swing's tree has the arrow and Home/End keys). */
  @JvmStatic fun installActions(tree: JTree) {
    fun bind(key: Int, name: String, action: (TreePath) -> Unit) {
      tree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(key, 0), name)
      tree.actionMap.put(name, object : AbstractAction() {
        override fun actionPerformed(e: ActionEvent) { tree.leadSelectionPath?.let(action) }
      })
    }
    bind(KeyEvent.VK_ADD, "expandLead") { tree.expandPath(it) }
    bind(KeyEvent.VK_SUBTRACT, "collapseLead") { tree.collapsePath(it) }
  }

  /** Finds the path where [visitor] stops and makes it visible (its parents expanded, scrolled to); rejected if none. */
  @JvmStatic fun promiseMakeVisible(tree: JTree, visitor: TreeVisitor): Promise<TreePath> {
    val promise = AsyncPromise<TreePath>()
    val path = tree.model.findPath(visitor)
    if (path == null) {
      promise.setError(NoSuchElementException("No node of the tree is accepted"))
    }
    else {
      tree.expandPath(path.parentPath)
      tree.scrollPathToVisible(path)
      promise.setResult(path)
    }
    return promise
  }

  @JvmStatic fun selectPath(tree: JTree, path: TreePath) {
    tree.selectionPath = path
    tree.scrollPathToVisible(path)
  }
}
