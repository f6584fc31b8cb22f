// Stand-in for the RPC framework's generated diagnostics model (host API, not fetched): the host's session fingerprints.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall

class CodeWithMeDiagnosticsModel {
  val getFingerprints = RdCall<Unit, RdFingerprints>()
}

class RdFingerprints(val fingerprints: List<String>?)

val IProtocol.codeWithMeDiagnosticsModel: CodeWithMeDiagnosticsModel
  get() = getOrCreateExtension(CodeWithMeDiagnosticsModel::class.java) { CodeWithMeDiagnosticsModel() }
