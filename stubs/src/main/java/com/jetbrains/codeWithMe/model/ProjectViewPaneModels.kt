// Stand-in for the RPC framework's generated project-view pane models (com.jetbrains.codeWithMe.model; the maker's,
// not fetched): the host's project-view panes as a client shows them, their nodes, and the navigation and
// drag-and-drop requests the client sends back.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.RdExtensible
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

/** One node of a pane's tree; [parentId] null for the top level, [path] the file it stands for, if any. */
data class ProjectViewNodeDescriptor(val id: Int, val parentId: Int?, val name: String, val path: String?,
                                     val dndTargetType: RdDndTargetType = RdDndTargetType.Default)

data class ProjectViewNavigateRequest(val ids: List<Int>, val requestFocus: Boolean, val openInRightSplit: Boolean)

class ProjectViewPaneModel(val id: String, val name: String, val weight: Int, val icon: IconModel?, val popupActionGroup: String,
                           val dndEnabled: Boolean) {
  val nodes: ViewableMap<Int, ProjectViewNodeDescriptor> = ViewableMap()
  val navigate: Signal<ProjectViewNavigateRequest> = Signal()
  val dndAction: Signal<AbstractRdProjectViewDndAction> = Signal()
}

/** A project's panes, by id. */
class ProjectViewPanesModel {
  val panes: ViewableMap<String, ProjectViewPaneModel> = ViewableMap()
}

fun RdExtensible.getProjectViewPanesModel(): ProjectViewPanesModel =
  getOrCreateExtension(ProjectViewPanesModel::class.java) { ProjectViewPanesModel() }

/** A file of the client's file system, as the host asks the client for it. */
data class RemoteFileAddress(val path: String)

sealed class AbstractRdProjectViewDndAction(val actionType: RdDndActionType, val orderType: RdDndOrderType)

/** Nodes of the pane dropped on another node. */
class DndItemsInsideSelf(val items: List<Int>, val target: Int, actionType: RdDndActionType, orderType: RdDndOrderType) :
  AbstractRdProjectViewDndAction(actionType, orderType)

/** Files of the client dropped on a node: the host fetches them into it. */
class DndFileFromClientFsToBackend(val files: List<RemoteFileAddress>, val target: Int, actionType: RdDndActionType,
                                   orderType: RdDndOrderType) : AbstractRdProjectViewDndAction(actionType, orderType)

/** Nodes of the pane dropped outside the application: the host sends their files to the client's file system. */
class DndFileFromBackendToClientFs(val items: List<Int>, actionType: RdDndActionType, orderType: RdDndOrderType) :
  AbstractRdProjectViewDndAction(actionType, orderType)
