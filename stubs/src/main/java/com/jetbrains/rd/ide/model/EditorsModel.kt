// Stand-in for the RPC framework's generated editors model (com.jetbrains.rd.ide.model; the maker's, not fetched):
// the client's request to send again the state of some of its editors.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall

class EditorsModel {
  val getEditorStates: RdCall<List<TextControlId>, RdPatch> = RdCall()
}

val IProtocol.editorsModel: EditorsModel get() = getOrCreateExtension(EditorsModel::class.java) { EditorsModel() }
