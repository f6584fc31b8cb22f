// Stand-in for the RPC framework's generated file-editor models (com.jetbrains.rd.ide.model; the maker's, not fetched).
package com.jetbrains.rd.ide.model

data class RdFileEditorCompositeId(val id: Int)
data class RdFileEditorId(val compositeId: RdFileEditorCompositeId, val editorTypeId: String)
data class FileEditorModel(val name: String, val fileUrl: String?)
data class FileEditorIdAndModel(val id: RdFileEditorId, val model: FileEditorModel)

/** The file editors a client has open in a project, by composite (one file's editors). */
class FileEditorsModel {
  val composites = com.jetbrains.rd.util.reactive.ViewableMap<RdFileEditorCompositeId, List<FileEditorIdAndModel>>()
}

val com.jetbrains.rd.framework.RdExtensible.fileEditorsModel: FileEditorsModel
  get() = getOrCreateExtension(FileEditorsModel::class.java) { FileEditorsModel() }
