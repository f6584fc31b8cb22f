// Stand-in for the IDE's file editors (host API, not fetched): an editor of a file made by a provider, and the
// text editor kind.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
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
}
