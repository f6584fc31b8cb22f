// Stand-in for the IDE's console hyperlink support (host API, not fetched): the text of one document line.
package com.intellij.execution.impl

import com.intellij.openapi.editor.Document

object EditorHyperlinkSupport {
  /** The text of line [lineNumber], with its line break when [includeEol] and it has one. */
  @JvmStatic fun getLineText(document: Document, lineNumber: Int, includeEol: Boolean): String {
    val end = document.getLineEndOffset(lineNumber)
    val withEol = if (includeEol && end < document.text.length) end + 1 else end
    return document.text.substring(document.getLineStartOffset(lineNumber), withEol)
  }
}
