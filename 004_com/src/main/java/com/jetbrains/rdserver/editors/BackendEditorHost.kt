package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.document.PatchEngineDocumentSynchronizer
import com.jetbrains.rd.ide.model.RdPatchItem
import com.jetbrains.rdserver.document.BackendDocumentHost
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.editorsModel
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.requests.engine
import java.util.concurrent.ConcurrentHashMap

data class RdCaretState(val textControlId: TextControlId, val offset: Int) : RdPatchItem

/** Keeps a client's editor in step: its caret goes to the client in the current patch. */
class BackendEditorSynchronizer(private val session: ClientAppSession, val editor: Editor, private val id: TextControlId) {
  var caretOffset: Int = 0

  fun sendInitialCaretState() = session.engine.getCurrentChangeScope().pushChange(RdCaretState(id, caretOffset))
}

/** Per remote client: the client's open editors by text-control id; answers the client's request for their state. */
class BackendEditorHost(private val session: ClientAppSession) {
  init {
    session.protocol.editorsModel.getEditorStates.setSuspend { _, ids -> getEditorStates(session, ids) }
  }

  val synchronizers: MutableMap<TextControlId, BackendEditorSynchronizer> = ConcurrentHashMap()

  /** The client opened [editor] under [id]: its document and the editor are kept in step with the client. */
  fun open(id: TextControlId, editor: Editor) {
    session.service<BackendDocumentHost>().synchronizers.getOrPut(id.documentId) { PatchEngineDocumentSynchronizer(editor.document, id.documentId, session.engine) }
    editor.putUserData(TEXT_CONTROL_ID, id)
    synchronizers[id] = BackendEditorSynchronizer(session, editor, id)
  }

  fun tryGetSynchronizer(id: TextControlId): BackendEditorSynchronizer? = synchronizers[id]

  /** The editor opened for this client under [id]. */
  fun tryGetOwnRemoteEditor(id: TextControlId): Editor? = synchronizers[id]?.editor

  companion object {
    fun getInstance(session: ClientAppSession): BackendEditorHost = session.service()
  }
}

private val TEXT_CONTROL_ID: Key<TextControlId> = Key.create("backend.textControlId")

/** The id a client knows this editor by, when it was opened for a client. */
fun Editor.getTextControlId(): TextControlId? = getUserData(TEXT_CONTROL_ID)
