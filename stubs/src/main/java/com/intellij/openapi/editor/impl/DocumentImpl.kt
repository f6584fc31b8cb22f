// Stand-in for the IDE's document implementation (host API, not fetched): a document made from text.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document

class DocumentImpl(text: CharSequence, acceptsSlashR: Boolean = false) :
  Document(if (acceptsSlashR) text.toString() else text.toString().replace("\r", "")) {
  private var readOnly = false

  fun setReadOnly(isReadOnly: Boolean) {
    readOnly = isReadOnly
  }

  override var text: String
    get() = super.text
    set(value) {
      check(!readOnly) { "The document is read-only" }
      super.text = value
    }
}
