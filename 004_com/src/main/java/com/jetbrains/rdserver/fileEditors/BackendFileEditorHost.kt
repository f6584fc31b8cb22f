package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.jetbrains.rd.ide.model.FileEditorIdAndModel
import com.jetbrains.rd.ide.model.FileEditorModel
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.RdFileEditorId
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.ConcurrentHashMap

/** Per client and project: the models of the file editors the client has open. */
class BackendFileEditorHost(@Suppress("unused") private val session: ClientProjectSession) {
  private val models = ConcurrentHashMap<RdFileEditorId, FileEditorModel>()

  /** Makes the models of all editors of a composite (one file's editors), side by side. */
  suspend fun createEditorModels(compositeId: RdFileEditorCompositeId, editors: List<FileEditorWithProvider>): List<FileEditorIdAndModel> =
    coroutineScope { editors.map { async { EditorModelCreator(this@BackendFileEditorHost, compositeId, it)(this) } }.awaitAll() }

  fun createEditorModelAsync(compositeId: RdFileEditorCompositeId, provider: FileEditorWithProvider): FileEditorIdAndModel {
    val id = RdFileEditorId(compositeId, provider.provider.editorTypeId)
    val model = FileEditorModel(provider.fileEditor.name, provider.fileEditor.file?.url)
    models[id] = model
    return FileEditorIdAndModel(id, model)
  }
}
