// Stand-in for the IDE's plain text editor (host API, not fetched): the host's own file-editor provider, which opens
// a file of text (UTF-8) in a text editor over a document of its text, and declines any other file.
package com.intellij.openapi.fileEditor.impl.text

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files

class TextEditorProvider : FileEditorProvider {
  override val editorTypeId = "text"
  override fun accept(project: Project, file: VirtualFile) = !file.isDirectory && runCatching { Files.readString(file.toNioPath) }.isSuccess
  override fun createEditor(project: Project, file: VirtualFile): FileEditor = object : TextEditor {
    override val name = "text editor"
    override val file = file
    override val editor = EditorImpl(Document(Files.readString(file.toNioPath)).also { it.file = file })
  }
}
