package com.jetbrains.rdserver.undo

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rdserver.vfs.bind

/** The project's undo manager on the backend: knows whether an undo, a redo or a client's request is running. */
class BackendUndoManager(@Suppress("unused") private val project: Project) : UndoManager() {
  @Volatile var undoInProgress: Boolean = false
  @Volatile var redoInProgress: Boolean = false
  @Volatile var frontendRequestProcessing: Boolean = false

  fun isUndoInProgress(): Boolean = undoInProgress
  fun isRedoInProgress(): Boolean = redoInProgress
  fun isFrontendRequestProcessing(): Boolean = frontendRequestProcessing

  /** The client's id of the file behind [docRef]'s document. */
  fun getFileId(session: ClientAppSession, docRef: DocumentReference): RdFileId? =
    FileDocumentManager.getInstance().getFile(docRef.document)?.bind(session)
}
