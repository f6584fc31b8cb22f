// Stand-in for the remote-development platform's document synchronizers (the maker's, not fetched): keep a
// client's copy of a document in step; the patch-engine one sends the whole text as the first change.
package com.jetbrains.rd.ide.document

import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.RdPatchItem
import com.jetbrains.rd.ide.requests.PatchEngine

interface DocumentSynchronizer {
  val document: Document
}

data class RdInitialText(val documentId: RdDocumentId, val text: String) : RdPatchItem

class PatchEngineDocumentSynchronizer(override val document: Document, private val id: RdDocumentId, private val engine: PatchEngine) : DocumentSynchronizer {
  fun sendInitialTextChange() = engine.getCurrentChangeScope().pushChange(RdInitialText(id, document.text))
}
