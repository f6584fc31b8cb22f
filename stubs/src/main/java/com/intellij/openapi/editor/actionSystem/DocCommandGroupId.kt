// Stand-in for the IDE's document command groups (host API, not fetched).
package com.intellij.openapi.editor.actionSystem

import com.intellij.openapi.editor.Document

class DocCommandGroupId private constructor(val document: Document) {
  companion object {
    @JvmStatic fun noneGroupId(document: Document): DocCommandGroupId = DocCommandGroupId(document)
  }
}
