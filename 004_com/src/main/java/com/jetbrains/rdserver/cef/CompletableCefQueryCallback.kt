package com.jetbrains.rdserver.cef

import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import com.jetbrains.rd.ide.model.RdCefQuerySuccess
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefQueryCallback
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.CancellationException

/** A query cancelled by the router (its handler was removed, or the page's queries were cancelled). */
class OurCancellationException(message: String) : CancellationException(message)

/** The answer of a handler to one query, awaited by the router. */
class CompletableCefQueryCallback(val browser: CefBrowser) : CefQueryCallback {
  private val result = CompletableDeferred<RdCefQueryResponse?>()

  override fun success(response: String) { result.complete(RdCefQuerySuccess(response)) }

  override fun failure(errorCode: Int, errorMessage: String) { result.complete(RdCefQueryFailure(errorCode, errorMessage)) }

  fun cancel(message: String) { result.completeExceptionally(OurCancellationException(message)) }

  suspend fun await(): RdCefQueryResponse? = result.await()
}

/** The frame a client's query came from. */
class RemoteCefFrame(val identifier: String, val url: String?) : CefFrame

fun fromModel(frame: RdCefFrame): CefFrame = RemoteCefFrame(frame.identifier, frame.url)
