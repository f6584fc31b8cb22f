// Stand-in for the thin client's project-view drag and drop bases (host API, not fetched): a source that names what it
// drags, and a target that finds the tree node under the drag and asks its subclass whether and how to drop there.
package com.jetbrains.rdclient.projectView

import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDEvent
import com.intellij.ide.dnd.DnDNativeTarget
import com.intellij.ide.dnd.DnDSource
import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import javax.swing.tree.TreePath

abstract class DnDClientSource(@Suppress("UNUSED_PARAMETER") pane: AbstractProjectViewPane) : DnDSource {
  /** The text shown with the dragged image. */
  abstract fun getName(bean: DnDDragStartBean): String?
}

abstract class DnDClientTarget<S : Any, T : Any>(pane: AbstractProjectViewPane) : DnDNativeTarget {
  private val projectViewPane = pane

  abstract fun getSource(obj: Any): S?
  abstract fun getTarget(path: TreePath): T?
  abstract fun isApplicableFor(source: S, target: T, orderType: RdDndOrderType, actionType: RdDndActionType): Boolean
  abstract fun getTargetOrderType(target: T): RdDndTargetType
  abstract fun execute(source: S, target: T, orderType: RdDndOrderType, actionType: RdDndActionType)

  private class Drop<S, T>(val source: S, val target: T, val orderType: RdDndOrderType, val actionType: RdDndActionType)

  private fun resolve(event: DnDEvent): Drop<S, T>? {
    val source = event.attachedObject?.let { getSource(it) } ?: return null
    val point = event.point ?: return null
    val path = projectViewPane.tree?.getClosestPathForLocation(point.x, point.y) ?: return null
    val target = getTarget(path) ?: return null
    val orderType = when (getTargetOrderType(target)) {
      RdDndTargetType.Default -> RdDndOrderType.None
    }
    val actionType = if (event.action == DnDAction.COPY) RdDndActionType.Copy else RdDndActionType.Move
    return Drop(source, target, orderType, actionType)
  }

  override fun update(event: DnDEvent): Boolean =
    resolve(event)?.let { isApplicableFor(it.source, it.target, it.orderType, it.actionType) } ?: false

  override fun drop(event: DnDEvent) {
    val drop = resolve(event) ?: return
    if (isApplicableFor(drop.source, drop.target, drop.orderType, drop.actionType)) execute(drop.source, drop.target, drop.orderType, drop.actionType)
  }
}
