package com.jetbrains.thinclient.projectView

import com.jetbrains.codeWithMe.model.ProjectViewNodeDescriptor
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.SwingUtilities
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/**
 * The tree of a host's pane: nodes by the host's parent links, in the host's order. The listeners hear of changes on
 * the UI thread; a change of the host's nodes rebuilds the tree.
 */
class ThinClientTreeModel(private val binding: ThinClientProjectViewPaneBinding) : TreeModel {
  private val root = ThinClientProjectViewNode(binding.project, null)
  private val nodes = ConcurrentHashMap<ProjectViewNodeDescriptor, ThinClientProjectViewNode>()
  private val listeners = CopyOnWriteArrayList<TreeModelListener>()

  init {
    binding.model.nodes.advise(binding.lifetime) { invalidate() }
  }

  private fun children(parent: Any?): List<ThinClientProjectViewNode> {
    val parentId = (parent as? ThinClientProjectViewNode)?.id
    return binding.model.nodes.values.toList().filter { it.parentId == parentId }
      .map { nodes.getOrPut(it) { ThinClientProjectViewNode(binding.project, it) } }
  }

  override fun getRoot(): Any = root
  override fun getChild(parent: Any?, index: Int): Any? = children(parent).getOrNull(index)
  override fun getChildCount(parent: Any?): Int = children(parent).size
  override fun isLeaf(node: Any?): Boolean = children(node).isEmpty()
  override fun getIndexOfChild(parent: Any?, child: Any?): Int = children(parent).indexOf(child)
  override fun valueForPathChanged(path: TreePath?, newValue: Any?) {}
  override fun addTreeModelListener(l: TreeModelListener) { listeners.add(l) }
  override fun removeTreeModelListener(l: TreeModelListener) { listeners.remove(l) }

  /** Runs [action] on the UI thread: now if called there. */
  fun runOrInvokeLater(action: () -> Unit) {
    if (SwingUtilities.isEventDispatchThread()) action() else SwingUtilities.invokeLater(action)
  }

  /** The whole tree is read again. */
  fun invalidate() = runOrInvokeLater {
    nodes.keys.retainAll(binding.model.nodes.values.toSet())
    val event = TreeModelEvent(this, TreePath(root))
    listeners.forEach { it.treeStructureChanged(event) }
  }

  /** The nodes at [paths] are shown again; with [structure], their children are read again too. */
  fun refresh(paths: List<TreePath>, structure: Boolean) = runOrInvokeLater {
    for (path in paths) {
      val parent = path.parentPath
      val event = if (structure || parent == null) TreeModelEvent(this, path)
      else TreeModelEvent(this, parent, intArrayOf(getIndexOfChild(parent.lastPathComponent, path.lastPathComponent)), arrayOf(path.lastPathComponent))
      listeners.forEach { if (structure) it.treeStructureChanged(event) else it.treeNodesChanged(event) }
    }
  }
}
