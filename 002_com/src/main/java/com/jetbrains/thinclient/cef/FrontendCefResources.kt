package com.jetbrains.thinclient.cef

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefHeader
import com.jetbrains.rd.ide.model.RdCefRequest
import com.jetbrains.rd.ide.model.cefModel
import com.jetbrains.rd.platform.protocol.EdtScheduler
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdclient.client.protocol
import java.util.concurrent.ConcurrentHashMap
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

/** Per client: each browser the host serves to the client gets its handler factory; the client's browser asks for a handler per resource request. */
class FrontendCefBrowsers(session: ClientAppSession) {
  private val factories = ConcurrentHashMap<Int, FrontendCefResourceHandlerFactory>()

  init {
    session.protocol.cefModel.browsers.view(Lifetime.Eternal) { lifetime, id, model ->
      factories[id] = FrontendCefResourceHandlerFactory(id, model, EdtScheduler)
      lifetime.onTermination { factories.remove(id) }
    }
  }

  /** The handler of a resource request of [frame] in the browser [browserId]; null where the host serves no such browser. */
  fun getResourceHandler(browserId: Int, frame: RdCefFrame?): CefResourceHandler? = factories[browserId]?.create(frame)
}
