/*
 * Acts as the drop target for the thin client's project view tree and hands each accepted drop to
 * the backend. Incoming drag objects are turned into a ThinClientDndAttachedObject, and the tree
 * path is resolved to a ThinClientProjectViewNode. After the applicability check, execute sends a
 * backend action through scheduleRunDndActionOnBackend. Project view items are sent by id, and
 * local files are read from an AWT file-list transferable and sent as remote file addresses.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDNativeTarget.EventInfo
import com.jetbrains.codeWithMe.model.DndFileFromClientFsToBackend
import com.jetbrains.codeWithMe.model.DndItemsInsideSelf
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import com.jetbrains.rdclient.projectView.DnDClientTarget
import com.jetbrains.rdserver.clipboard.toRemoteFileAddress
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File
import java.io.IOException
import javax.swing.tree.TreePath

class ThinClientDnDTarget(private val pane: ThinClientProjectViewPane) :
  DnDClientTarget<ThinClientDndAttachedObject, ThinClientProjectViewNode>(pane) {
  /**
   * Objects that yield neither kind of source return null here.
   */
  override fun getSource(obj: Any): ThinClientDndAttachedObject? = extractSupportedSourceOrNull(obj)
  override fun getTarget(path: TreePath): ThinClientProjectViewNode? {
    // A path ending in any other kind of component, such as a foreign tree node, gives no drop
    // target.
    return when(val target = path.lastPathComponent) {
      !is ThinClientProjectViewNode -> null
      else -> target
    }
  }

  /**
   * For local files or several dragged items the safe cast chain yields null, so the drop is
   * refused only when the target's id is also null.
   */
  override fun isApplicableFor(
    source: ThinClientDndAttachedObject,
    target: ThinClientProjectViewNode,
    orderType: RdDndOrderType,
    actionType: RdDndActionType
  ): Boolean {
    // A single project view item cannot be dropped onto itself
    return (source as? ThinClientDndAttachedObject.ProjectViewItems)?.ids?.singleOrNull() != target.id
  }

  override fun getTargetOrderType(target: ThinClientProjectViewNode): RdDndTargetType {
    // Falls back to Default when the node has no descriptor or the descriptor gives no type.
    return target.descriptor?.dndTargetType ?: RdDndTargetType.Default
  }

  override fun execute(
    source: ThinClientDndAttachedObject,
    target: ThinClientProjectViewNode,
    orderType: RdDndOrderType,
    actionType: RdDndActionType
  ) {
    // A node without an id cannot be addressed on the backend, so the drop is silently dropped.
    val targetId = target.id ?: return

    when (source) {
      is ThinClientDndAttachedObject.ProjectViewItems -> {
        scheduleRunDndActionOnBackend(DndItemsInsideSelf(source.ids, targetId, actionType, orderType), pane)
      }
      is ThinClientDndAttachedObject.LocalFiles -> {
        val filesTransferable = source.filesTransferable
        // A null transferable, a missing flavor, a failed read or data that is not a List all
        // contribute nothing, so the result may be empty.
        val files = listOf(filesTransferable)
          .mapNotNull { it?.let { it.takeIf { it.isDataFlavorSupported(DataFlavor.javaFileListFlavor) }?.let {
            try {
              @Suppress("UNCHECKED_CAST")
              it.getTransferData(DataFlavor.javaFileListFlavor) as? List<File>
            }
            catch (_: UnsupportedFlavorException) {
              null
            }
            catch (_: IOException) {
              null
            }
          }
        } }.asSequence().flatten().toList()

        scheduleRunDndActionOnBackend(
          DndFileFromClientFsToBackend(files.map(File::getAbsolutePath).map(String::toRemoteFileAddress).takeIf { it.isNotEmpty() } ?: return,
                                       targetId,
                                       actionType,
                                       orderType),
          pane
        )
      }
    }
  }

  private fun extractSupportedSourceOrNull(obj: Any): ThinClientDndAttachedObject? {
    return when (obj) {
      is ThinClientDndAttachedObject -> obj
      is EventInfo -> {
        // Only drags offering the Java file list flavor become sources; reading the data is
        // deferred until execute.
        if (!isFileFromLocalFileSystem(obj)) null
        else ThinClientDndAttachedObject.LocalFiles(obj.transferable)
      }
      else -> null
    }
  }

  private fun isFileFromLocalFileSystem(eventInfo: EventInfo): Boolean {
    return eventInfo.transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
  }
}
