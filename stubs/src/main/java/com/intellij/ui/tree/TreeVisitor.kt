// Stand-in for the IDE's tree visitors (host API, not fetched): a visitor is shown tree paths from the root down and
// says whether to go on into a path's children, skip them, or stop at the path.
package com.intellij.ui.tree

import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

fun interface TreeVisitor {
  fun visit(path: TreePath): Action

  enum class Action { CONTINUE, INTERRUPT, SKIP_CHILDREN }
}

/** The path the visitor stops at, walking the model depth first from its root; null when it stops nowhere. */
internal fun TreeModel.findPath(visitor: TreeVisitor): TreePath? {
  fun find(path: TreePath): TreePath? = when (visitor.visit(path)) {
    TreeVisitor.Action.INTERRUPT -> path
    TreeVisitor.Action.SKIP_CHILDREN -> null
    TreeVisitor.Action.CONTINUE -> {
      val node = path.lastPathComponent
      (0 until getChildCount(node)).firstNotNullOfOrNull { find(path.pathByAddingChild(getChild(node, it))) }
    }
  }
  return root?.let { find(TreePath(it)) }
}
