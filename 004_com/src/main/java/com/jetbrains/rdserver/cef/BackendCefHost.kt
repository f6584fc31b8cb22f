/*
 * Serves each browser a remote client shows from the host. Page queries from the browser go to a
 * message router, and each resource request runs through its own resource handler. A request is
 * rebuilt as a CefRequest and handed to the handler. The code then suspends until the handler's
 * callback continues or cancels. After that the headers are read once, and the body is pulled
 * chunk by chunk whenever the client asks. A handler is cancelled when its request's lifetime
 * ends.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.rd.defineNestedLifetime
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefHeader
import com.jetbrains.rd.ide.model.RdCefResponse
import com.jetbrains.rd.ide.model.cefModel
import com.jetbrains.rdserver.core.protocol
import kotlinx.coroutines.CompletableDeferred
import org.cef.browser.CefBrowser
import org.cef.callback.CefCallback
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefPostData
import org.cef.network.CefRequest
import org.cef.network.CefResponse

/** Per remote client: serves the browsers the client shows from the host, one resource handler per request, page queries through a router. */
class BackendCefHost(session: ClientAppSession) {
  init {
    // Browsers are watched within a lifetime nested in the session, so binding stops when the
    // client's session ends.
    session.protocol.cefModel.browsers.view(session.defineNestedLifetime()) { _, (id, model) -> bind(id, model) }
  }

  private fun bind(id: Int, model: RdCefBrowser) {
    val browser = object : CefBrowser { override fun getIdentifier() = id }
    // The router is created on the first query only, so a browser that never queries gets none.
    val router by lazy { BackendCefMessageRouter(null) }
    model.query.setSuspend { _, query -> router.handleQuery(browser, query) }
    model.resourceRequest.setSuspend { lifetime, resourceRequest ->
      val handler = BackendDefaultCefResourceHandler()
      lifetime.onTermination { handler.cancel() }
      val request = resourceRequest.request.run { CefRequest(url, method, headers.associate { it.name to it.value }, postData?.let(::CefPostData)) }
      val continued = CompletableDeferred<Boolean>()
      val callback = object : CefCallback {
        override fun Continue() { continued.complete(true) }
        override fun cancel() { continued.complete(false) }
      }
      // If the handler refuses the request or the callback cancels, the answer is status -1 and
      // error -2, with no headers and no body.
      if (!handler.processRequest(request, callback) || !continued.await()) return@setSuspend RdCefResponse(-1, -2, null, null, emptyList(), 0, null)
      val response = CefResponse()
      val length = IntRef()
      val redirectUrl = StringRef()
      handler.getResponseHeaders(response, length, redirectUrl)
      RdCefResponse(response.status, response.error?.code ?: 0, response.statusText, response.mimeType,
                    response.headerMap.map { (name, value) -> RdCefHeader(name, value) }, length.get(), redirectUrl.get()).apply {
        nextDataChunk.setSuspend { _, size ->
          val (bytes, read, chunk) = Triple(ByteArray(size), IntRef(), java.io.ByteArrayOutputStream())
          // Reads repeat until the requested size is gathered or readResponse returns false. For
          // example, a size of 4096 with reads of 3000, then 500, then false gives a 3500-byte
          // chunk.
          while (chunk.size() < size && handler.readResponse(bytes, size - chunk.size(), read, callback)) chunk.write(bytes, 0, read.get())
          chunk.toByteArray() // a chunk shorter than asked is the last one
        }
      }
    }
  }
}
