// Stand-in for the RPC framework's generated action models (com.jetbrains.rd.ide.model; the maker's, not fetched):
// the frontend's copy of the action registry and its requests to update, list, expand and rearrange actions.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Signal

data class PresentationModel(val text: String?, val description: String?, val enabled: Boolean, val visible: Boolean)
data class ActionRegistrationModel(val id: String, val className: String, val isGroup: Boolean, val presentation: PresentationModel)
data class ActionIdAndPresentationModel(val id: String, val presentation: PresentationModel)
data class GroupIdAndChildrenModel(val id: String, val children: List<ActionRegistrationModel>)
data class ActionTimestampSetModel(val timestamps: Map<String, Long>)
/** [data]: the client's data for the action (by data key name). */
data class AsyncActionUpdateRequest(val actionId: String, val place: String, val timestamps: ActionTimestampSetModel? = null,
                                    val data: Map<String, Any?> = emptyMap())
data class AsyncActionRearrangeRequest(val groupId: String, val actionIds: List<String>, val place: String)
data class AsyncActionGroupExpandResponse(
  val presentations: List<ActionIdAndPresentationModel>,
  val children: List<GroupIdAndChildrenModel>,
  val inlineChildren: List<GroupIdAndChildrenModel>,
)
data class ActionComponentRequest(val actionId: String, val place: String)

class AsyncActionsModel {
  val registerActions: Signal<List<ActionRegistrationModel>> = Signal()
  val updateAction: RdCall<AsyncActionUpdateRequest, PresentationModel> = RdCall()
  val getChildren: RdCall<AsyncActionUpdateRequest, List<ActionRegistrationModel>> = RdCall()
  val expandGroup: RdCall<AsyncActionUpdateRequest, AsyncActionGroupExpandResponse> = RdCall()
  val rearrangeActions: RdCall<AsyncActionRearrangeRequest, AsyncActionGroupExpandResponse> = RdCall()
  val getComponent: RdCall<ActionComponentRequest, BeControl> = RdCall()
}

val IProtocol.asyncActionsModel: AsyncActionsModel get() = getOrCreateExtension(AsyncActionsModel::class.java) { AsyncActionsModel() }
