/*
 * Opens a file for a remote client and returns its editors. Every file editor provider that
 * accepts the file creates an editor. The models for all of them are built under a new composite
 * id and then published on the project's protocol model. Each text editor among them is registered
 * with the client's editor host, which keeps it in step with the client. openFile blocks its
 * caller while the models are built.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.fileEditorsModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.vfs.bind
import kotlinx.coroutines.runBlocking
import java.util.concurrent.atomic.AtomicInteger

/** Per remote client and project: opens the client's file editors; their models go to the client, its text editors are kept in step. */
internal class BackendFileEditorManager(private val session: ClientProjectSession) : FileEditorManager() {
  /**
   * Composite ids start at 1 and are never reused within this manager.
   */
  private val compositeIds = AtomicInteger()

  override fun openFile(file: VirtualFile, focusEditor: Boolean): Array<FileEditor> {
    val editors = FileEditorProvider.EP_NAME.extensionList.filter { it.accept(session.project, file) }
      .map { FileEditorWithProvider(it.createEditor(session.project, file), it) }
    val compositeId = RdFileEditorCompositeId(compositeIds.incrementAndGet())
    // runBlocking holds the calling thread until every editor's model is made.
    val models = runBlocking { session.service<BackendFileEditorHost>().createEditorModels(compositeId, editors) }
    // The !! throws if the file cannot be bound for this client.
    val documentId = RdDocumentId(file.bind(session.appSession)!!.id)
    // awaitAll keeps the order of the editors, so zip pairs each editor with its own model.
    for ((editor, model) in editors.zip(models)) {
      val textEditor = editor.fileEditor as? TextEditor ?: continue
      // The text-control id is the composite id and the editor type joined by a colon. For
      // example, composite 3 with type "text-editor" gives "3:text-editor".
      BackendEditorHost.getInstance(session.appSession).open(TextControlId(documentId, "${compositeId.id}:${model.id.editorTypeId}"), textEditor.editor)
    }
    // The composite is published after its text editors are registered.
    session.protocolModel.fileEditorsModel.composites[compositeId] = models
    return editors.map { it.fileEditor }.toTypedArray()
  }
}
