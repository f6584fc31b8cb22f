// Stand-in for the IDE's file editors (host API, not fetched): an editor of a file made by a provider (extension
// `com.intellij.fileEditorProvider`), the text editor kind, and the current client's file-editor manager.
package com.intellij.openapi.fileEditor

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface FileEditor {
  val name: String
  val file: VirtualFile?
}

interface TextEditor : FileEditor {
  val editor: Editor
}

interface FileEditorProvider {
  val editorTypeId: String
  fun accept(project: Project, file: VirtualFile): Boolean
  fun createEditor(project: Project, file: VirtualFile): FileEditor

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<FileEditorProvider> = ExtensionPointName("com.intellij.fileEditorProvider")
  }
}

/** Opens files in editors for one client of a project. */
abstract class FileEditorManager {
  /** Opens [file] in the editors of every provider that accepts it. */
  abstract fun openFile(file: VirtualFile, focusEditor: Boolean): Array<FileEditor>

  companion object {
    /** The manager of the client the calling code runs for. */
    @JvmStatic fun getInstance(project: Project): FileEditorManager =
      ClientSessionsManager.getProjectSession(project, ClientId.current)?.getService(FileEditorManager::class.java)
      ?: throw IllegalStateException("No file-editor manager for ${ClientId.current}")
  }
}
