// Stand-in for the RPC framework's generated browser-bridge model types (host API, not fetched): a page's
// `cefQuery` sent from the client and its answer.
package com.jetbrains.rd.ide.model

class RdCefFrame(val identifier: String, val url: String?)

class RdCefQuery(val queryId: Long, val request: String, val persistent: Boolean, val frame: RdCefFrame)

open class RdCefQueryResponse

class RdCefQuerySuccess(val response: String) : RdCefQueryResponse()

class RdCefQueryFailure(val errorCode: Int, val errorMessage: String?) : RdCefQueryResponse()
