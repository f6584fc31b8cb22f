// Stand-in for the IDE's PSI-document bridge (host API, not fetched): the PSI file of a document loaded from disk.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project

class PsiDocumentManager private constructor() {
  fun getPsiFile(document: Document): PsiFile? = document.file?.let { PsiFile(it) }

  companion object {
    private val instance = PsiDocumentManager()
    @JvmStatic fun getInstance(project: Project): PsiDocumentManager = instance
  }
}
