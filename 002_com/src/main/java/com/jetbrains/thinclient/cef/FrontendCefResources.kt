package com.jetbrains.thinclient.cef

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefHeader
import com.jetbrains.rd.ide.model.RdCefRequest
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.atomic.AtomicLong
import org.cef.handler.CefResourceHandler
import org.cef.network.CefRequest

internal val LOG: Logger = Logger.getInstance(FrontendCefResourceHandler::class.java)

/** The browser's request as the host's model carries it. */
internal fun CefRequest.toModel(): RdCefRequest {
  val headers = LinkedHashMap<String, String>().also { getHeaderMap(it) }
  return RdCefRequest(url, method, headers.map { (name, value) -> RdCefHeader(name, value) }, postData?.bytes)
}

/** Makes one [FrontendCefResourceHandler] per resource request of a browser whose resources the host serves. */
class FrontendCefResourceHandlerFactory(
  private val browserId: Int,
  private val model: RdCefBrowser,
  private val callbackScheduler: IScheduler,
) {
  private val requestIds = AtomicLong()

  fun create(frame: RdCefFrame?): CefResourceHandler =
    FrontendCefResourceHandler(browserId, model, frame, requestIds.incrementAndGet(), callbackScheduler)
}
