package com.jetbrains.thinclient.cef

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefHeader
import com.jetbrains.rd.ide.model.RdCefRequest
import com.jetbrains.rd.platform.codeWithMe.cef.asByteArray
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.atomic.AtomicLong
import org.cef.handler.CefResourceHandler
import org.cef.network.CefRequest

internal val LOG: Logger = Logger.getInstance(FrontendCefResourceHandler::class.java)

/** The request as the backend gets it: url, method, headers and body. */
internal fun CefRequest.toModel(): RdCefRequest {
  val headers = LinkedHashMap<String, String>().also { getHeaderMap(it) }
  return RdCefRequest(url, method, headers.map { (name, value) -> RdCefHeader(name, value) }, postData.asByteArray())
}

/** Hands each resource request of one client browser to its own [FrontendCefResourceHandler], served by the backend. */
class FrontendCefResourceHandlerFactory(
  private val browserId: Int,
  private val model: RdCefBrowser,
  private val callbackScheduler: IScheduler,
) {
  private val nextRequestId = AtomicLong()

  fun getResourceHandler(frame: RdCefFrame?): CefResourceHandler =
    FrontendCefResourceHandler(browserId, model, frame, nextRequestId.incrementAndGet(), callbackScheduler)
}
