// Stand-in for the RPC framework's generated patch and undo models (com.jetbrains.rd.ide.model; the maker's, not
// fetched): the items a patch carries to a client, command descriptors and command group ids.
package com.jetbrains.rd.ide.model

data class RdDocumentId(val id: Int)
data class TextControlId(val documentId: RdDocumentId, val editorId: String)

interface RdPatchItem
data class RdPatch(val items: List<RdPatchItem>)

abstract class RdCmdDescriptor
data class RdPatchCmdDescriptorStart(val name: String, val groupId: RdCmdGroupId?, val projectId: RdProjectId) : RdCmdDescriptor()
data class RdPatchCmdDescriptorUpdate(val name: String, val groupId: RdCmdGroupId?, val projectId: RdProjectId) : RdCmdDescriptor()
data class RdPatchCmdDescriptorFinish(val projectId: RdProjectId) : RdCmdDescriptor()
data class RdPatchUndoableActionUpdate(val type: String, val fileIds: List<RdFileId>?, val isGlobal: Boolean, val projectId: RdProjectId) : RdCmdDescriptor()
data class RdCmdItem(val descriptor: RdCmdDescriptor) : RdPatchItem

abstract class RdCmdGroupId
class RdTrnspGroupId : RdCmdGroupId()
class RdEdtGroupId : RdCmdGroupId()
class RdDelGroupId : RdCmdGroupId()
data class RdStringGroupId(val id: String) : RdCmdGroupId()
data class RdIntGroupId(val id: Int) : RdCmdGroupId()
data class RdDocGroupId(val fileId: RdFileId) : RdCmdGroupId()
data class RdUndoGroupId(val textControlId: TextControlId?, val isUndo: Boolean) : RdCmdGroupId()
