package com.jetbrains.thinclient.projectView

import com.intellij.openapi.project.Project
import com.intellij.ui.tree.AsyncTreeModel
import java.awt.event.ActionEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.KeyStroke
import javax.swing.SwingUtilities

/** The tree of a host's project-view pane. */
class ThinClientProjectViewTree(val project: Project, model: AsyncTreeModel) : JTree(model)

/** Dragging the mouse over the tree selects the rows from where it was pressed, while the tree's drag and drop is off. */
class ThinClientTreeDragInstaller(private val tree: JTree) : MouseAdapter() {
  private var anchorRow = -1

  fun installOn(component: JComponent) {
    component.addMouseListener(this)
    component.addMouseMotionListener(this)
  }

  override fun mousePressed(e: MouseEvent) {
    anchorRow = tree.getRowForLocation(e.x, e.y)
  }

  override fun mouseDragged(e: MouseEvent) {
    if (tree.dragEnabled || anchorRow < 0) return
    val row = tree.getClosestRowForLocation(e.x, e.y)
    if (row >= 0) tree.setSelectionInterval(anchorRow, row)
  }
}

/** A double click on a leaf row does what Enter does there: the node is opened on the host. */
class ThinClientMouseListener : MouseAdapter() {
  override fun mouseClicked(e: MouseEvent) {
    val tree = e.component as? JTree ?: return
    if (e.clickCount != 2 || !SwingUtilities.isLeftMouseButton(e)) return
    val path = tree.getPathForLocation(e.x, e.y) ?: return
    if (!tree.model.isLeaf(path.lastPathComponent)) return
    val key = tree.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)) ?: return
    tree.actionMap.get(key)?.actionPerformed(ActionEvent(tree, ActionEvent.ACTION_PERFORMED, null))
  }
}
