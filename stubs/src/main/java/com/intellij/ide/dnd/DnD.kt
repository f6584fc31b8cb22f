// Stand-in for the IDE's drag-and-drop API (host API, not fetched): sources and targets registered on components and
// driven by AWT's drag and drop. An object dragged inside the application travels as itself; files dragged in from
// elsewhere reach a native target as the drop's transferable.
package com.intellij.ide.dnd

import java.awt.Point
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.dnd.DnDConstants
import java.awt.dnd.DragGestureEvent
import java.awt.dnd.DragSource
import java.awt.dnd.DragSourceAdapter
import java.awt.dnd.DragSourceDropEvent
import java.awt.dnd.DropTarget
import java.awt.dnd.DropTargetAdapter
import java.awt.dnd.DropTargetDragEvent
import java.awt.dnd.DropTargetDropEvent
import javax.swing.JComponent

enum class DnDAction { MOVE, COPY }

class DnDDragStartBean(val attachedObject: Any)

/** One drag as a target sees it: what is dragged, how, and where (in the target component). */
interface DnDEvent {
  val attachedObject: Any?
  val action: DnDAction
  val point: Point?
}

interface DnDSource {
  fun canStartDragging(action: DnDAction?, dragOrigin: Point): Boolean
  fun startDragging(action: DnDAction?, dragOrigin: Point): DnDDragStartBean?
  fun dragDropEnd(dragEvent: DnDEvent?, dropEvent: DragSourceDropEvent?) {}
}

interface DnDTarget {
  /** Says whether the drag may drop here. */
  fun update(event: DnDEvent): Boolean
  fun drop(event: DnDEvent)
}

/** A target that also takes drags from outside the application, seen as [EventInfo]. */
interface DnDNativeTarget : DnDTarget {
  class EventInfo(val transferable: Transferable)
}

class DnDManager private constructor() {
  private class Event(override val attachedObject: Any?, override val action: DnDAction, override val point: Point?) : DnDEvent

  private class LocalTransferable(val attached: Any) : Transferable {
    override fun getTransferDataFlavors(): Array<DataFlavor> = arrayOf(LOCAL)
    override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = flavor == LOCAL
    override fun getTransferData(flavor: DataFlavor): Any = attached
  }

  fun registerSource(source: DnDSource, component: JComponent) {
    DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_COPY_OR_MOVE) { gesture: DragGestureEvent ->
      val action = action(gesture.dragAction)
      if (!source.canStartDragging(action, gesture.dragOrigin)) return@createDefaultDragGestureRecognizer
      val bean = source.startDragging(action, gesture.dragOrigin) ?: return@createDefaultDragGestureRecognizer
      val event = Event(bean.attachedObject, action, gesture.dragOrigin)
      gesture.startDrag(null, LocalTransferable(bean.attachedObject), object : DragSourceAdapter() {
        override fun dragDropEnd(dropEvent: DragSourceDropEvent) = source.dragDropEnd(event, dropEvent)
      })
    }
  }

  fun registerTarget(target: DnDTarget, component: JComponent) {
    fun event(transferable: Transferable, point: Point, dropAction: Int): Event? {
      val attached = when {
        transferable.isDataFlavorSupported(LOCAL) -> transferable.getTransferData(LOCAL)
        target is DnDNativeTarget -> DnDNativeTarget.EventInfo(transferable)
        else -> return null
      }
      return Event(attached, action(dropAction), point)
    }
    DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, object : DropTargetAdapter() {
      override fun dragOver(dtde: DropTargetDragEvent) {
        val event = event(dtde.transferable, dtde.location, dtde.dropAction)
        if (event != null && target.update(event)) dtde.acceptDrag(dtde.dropAction) else dtde.rejectDrag()
      }

      override fun drop(dtde: DropTargetDropEvent) {
        val event = event(dtde.transferable, dtde.location, dtde.dropAction)
        if (event == null || !target.update(event)) {
          dtde.rejectDrop()
          return
        }
        dtde.acceptDrop(dtde.dropAction)
        target.drop(event)
        dtde.dropComplete(true)
      }
    }, true)
  }

  companion object {
    private val LOCAL = DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Object")
    private val instance = DnDManager()

    private fun action(dndAction: Int): DnDAction = if (dndAction == DnDConstants.ACTION_COPY) DnDAction.COPY else DnDAction.MOVE

    @JvmStatic fun getInstance(): DnDManager = instance
  }
}
