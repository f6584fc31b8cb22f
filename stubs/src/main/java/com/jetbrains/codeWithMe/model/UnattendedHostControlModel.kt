// Stand-in for the RPC framework's generated unattended-host control model (host API, not fetched): the host's
// answers on the client's licence and plug-ins, and the licensing facade the client publishes to it.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Property

class CodeWithMeUnattendedHostControlModel {
  val checkLicense = RdCall<Unit, Boolean>()
  val isPluginEnabled = RdCall<String, Boolean>()
  val licensingFacadeJson = Property<String?>(null)
}

val IProtocol.codeWithMeUnattendedHostControlModel: CodeWithMeUnattendedHostControlModel
  get() = getOrCreateExtension(CodeWithMeUnattendedHostControlModel::class.java) { CodeWithMeUnattendedHostControlModel() }
