// Stand-in for the IDE's undo API (host API, not fetched): undoable actions on documents and the project's undo
// manager (a project service).
package com.intellij.openapi.command.undo

import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project

class DocumentReference(val document: Document)

interface UndoableAction {
  val affectedDocuments: Array<DocumentReference>?
  val isGlobal: Boolean
  fun undo()
  fun redo()
}

abstract class UndoManager {
  companion object {
    @JvmStatic fun getInstance(project: Project): UndoManager = project.service()
  }
}
