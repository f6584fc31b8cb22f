// Stand-in for the IDE's file-document manager (host API, not fetched): the file a document was loaded from.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile

class FileDocumentManager private constructor() {
  fun getFile(document: Document): VirtualFile? = document.file

  companion object {
    private val instance = FileDocumentManager()
    @JvmStatic fun getInstance(): FileDocumentManager = instance
  }
}
