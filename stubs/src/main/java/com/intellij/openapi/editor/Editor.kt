// Stand-in for the IDE's editors (host API, not fetched): an editor of a document, and the client it was opened for.
package com.intellij.openapi.editor

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder

interface Editor : UserDataHolder {
  val document: Document
}

object ClientEditorManager {
  /** Set by the host on each editor it opens for a client. */
  @JvmField val CLIENT_ID: Key<ClientId> = Key.create("ClientEditorManager.CLIENT_ID")

  @JvmStatic fun getClientId(editor: Editor): ClientId? = editor.getUserData(CLIENT_ID)
}

enum class EditorKind { UNTYPED, MAIN_EDITOR, CONSOLE, PREVIEW, DIFF }
