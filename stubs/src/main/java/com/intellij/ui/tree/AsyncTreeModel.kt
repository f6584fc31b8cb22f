// Stand-in for the IDE's async tree model (host API, not fetched): the tree's model over a structure model whose
// events already come on the UI thread, so it reads the structure directly; it can walk the structure for a visitor.
package com.intellij.ui.tree

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

class AsyncTreeModel(private val model: TreeModel, @Suppress("UNUSED_PARAMETER") foreground: Boolean, parent: Disposable) :
  TreeModel, Disposable {
  private val listeners = CopyOnWriteArrayList<TreeModelListener>()

  init {
    Disposer.register(parent, this)
  }

  /** The path where [visitor] stops, or null; [allowLoading] is moot, the structure is read at once. */
  fun accept(visitor: TreeVisitor, @Suppress("UNUSED_PARAMETER") allowLoading: Boolean): Promise<TreePath?> =
    AsyncPromise<TreePath?>().also { it.setResult(model.findPath(visitor)) }

  override fun getRoot(): Any? = model.root
  override fun getChild(parent: Any?, index: Int): Any? = model.getChild(parent, index)
  override fun getChildCount(parent: Any?): Int = model.getChildCount(parent)
  override fun isLeaf(node: Any?): Boolean = model.isLeaf(node)
  override fun valueForPathChanged(path: TreePath?, newValue: Any?) = model.valueForPathChanged(path, newValue)
  override fun getIndexOfChild(parent: Any?, child: Any?): Int = model.getIndexOfChild(parent, child)

  override fun addTreeModelListener(l: TreeModelListener) {
    listeners.add(l)
    model.addTreeModelListener(l)
  }

  override fun removeTreeModelListener(l: TreeModelListener) {
    listeners.remove(l)
    model.removeTreeModelListener(l)
  }

  override fun dispose() = listeners.forEach { removeTreeModelListener(it) }
}
