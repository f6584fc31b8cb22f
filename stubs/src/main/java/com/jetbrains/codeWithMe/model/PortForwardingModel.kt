// Stand-in for the RPC framework's generated port-forwarding model (host API, not fetched): what the host asks the
// controlling client to do with forwarded ports.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Signal

class PortForwardingModel {
  /** Asks the client to open a URL in its browser. */
  val openUrlInBrowser: Signal<String> = Signal()

  /** Asks the client whether one of its ports may be forwarded to the host. */
  val askReverseForwardingConfirmation: com.jetbrains.rd.framework.impl.RdCall<Int, Boolean> = com.jetbrains.rd.framework.impl.RdCall()
}

val IProtocol.portForwardingModel: PortForwardingModel
  get() = getOrCreateExtension(PortForwardingModel::class.java) { PortForwardingModel() }
