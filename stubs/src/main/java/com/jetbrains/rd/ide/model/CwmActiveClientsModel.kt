// Stand-in for the RPC framework's generated active-clients model (host API, not fetched): the ids of the clients
// that a project session shows as active.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.RdExtensible
import java.util.concurrent.ConcurrentHashMap

class CwmActiveClientsModel {
  val activeClients: MutableSet<String> = ConcurrentHashMap.newKeySet()
}

val RdExtensible.cwmActiveClientsModel: CwmActiveClientsModel
  get() = getOrCreateExtension(CwmActiveClientsModel::class.java) { CwmActiveClientsModel() }
