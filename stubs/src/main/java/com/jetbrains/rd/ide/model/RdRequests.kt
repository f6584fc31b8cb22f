// Stand-in for the RPC framework's generated request models (host API, not fetched): what a client asks the host
// to do, and the model the requests travel on.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.RdExtensible
import com.jetbrains.rd.util.reactive.Signal

abstract class RdRequest

/** Refresh the host's file system. */
class RdRefreshRequest : RdRequest()

/** Save everything on the host. */
class RdSaveAllRequest : RdRequest()

/** Save the host's settings. */
data class RdSaveSettingsRequest(val forceSavingAllSettings: Boolean, val forceExecuteImmediately: Boolean) : RdRequest()

class RequestsModel {
  val requests: Signal<RdRequest> = Signal()
}

val RdExtensible.requestsModel: RequestsModel get() = getOrCreateExtension(RequestsModel::class.java) { RequestsModel() }
