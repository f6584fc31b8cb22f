// Stand-in for the RPC framework's generated browser-bridge model types (host API, not fetched): a page's
// `cefQuery` sent from the client and its answer.
package com.jetbrains.rd.ide.model

class RdCefFrame(val identifier: String, val url: String?)

class RdCefQuery(val queryId: Long, val request: String, val persistent: Boolean, val frame: RdCefFrame)

open class RdCefQueryResponse

class RdCefQuerySuccess(val response: String) : RdCefQueryResponse()

class RdCefQueryFailure(val errorCode: Int, val errorMessage: String?) : RdCefQueryResponse()

/** A browser resource request as sent to the host. */
class RdCefRequest(val url: String, val method: String, val headers: List<RdCefHeader>, val postData: ByteArray?)

class RdCefHeader(val name: String, val value: String)

class RdCefResourceRequest(val request: RdCefRequest, val frame: RdCefFrame?)

/** The host's answer to a resource request; the body is pulled in chunks of at most the size asked. */
class RdCefResponse(
  val status: Int,
  val errorCode: Int,
  val statusText: String?,
  val mimeType: String?,
  val headers: List<RdCefHeader>,
  val length: Int,
  val redirectUrl: String?,
) {
  val nextDataChunk = com.jetbrains.rd.framework.impl.RdCall<Int, ByteArray>()
}

/** A browser whose resources the host serves; its page's `cefQuery` calls are answered by the host too. */
class RdCefBrowser {
  val resourceRequest = com.jetbrains.rd.framework.impl.RdCall<RdCefResourceRequest, RdCefResponse>()
  val query = com.jetbrains.rd.framework.impl.RdCall<RdCefQuery, RdCefQueryResponse?>()
}

/** The browsers a client shows from the host, by browser id. */
class CefModel {
  val browsers = com.jetbrains.rd.util.reactive.ViewableMap<Int, RdCefBrowser>()
}

val com.jetbrains.rd.framework.IProtocol.cefModel: CefModel get() = getOrCreateExtension(CefModel::class.java) { CefModel() }
