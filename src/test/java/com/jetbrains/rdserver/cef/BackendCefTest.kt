/*
 * Checks that a connected controller's CEF browser, stored in the client's cef model under key 1,
 * sends a resource request and a page query that reach the host. assertStopsAtHiddenStrings
 * expects the resource request to end in BackendDefaultCefResourceHandler and the query to end in
 * BackendCefMessageRouter.
 */
package com.jetbrains.rdserver.cef

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefRequest
import com.jetbrains.rd.ide.model.RdCefResourceRequest
import com.jetbrains.rd.ide.model.cefModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class BackendCefTest {
  @Test
  fun `a client's browser gets its resources and page queries from the host, which stop at their hidden string tables`() {
    HostApplication()
    val client = connectClient("controller", ClientType.CONTROLLER)
    // Stored under key 1 before either request is sent through it.
    val browser = RdCefBrowser().also { client.protocol.cefModel.browsers[1] = it }
    val frame = RdCefFrame("main", "http://localhost/")
    assertStopsAtHiddenStrings(BackendDefaultCefResourceHandler::class.java) {
      runBlocking { browser.resourceRequest.startSuspending(RdCefResourceRequest(RdCefRequest("http://localhost/", "GET", emptyList(), null), frame)) }
    }
    assertStopsAtHiddenStrings(BackendCefMessageRouter::class.java) {
      runBlocking { browser.query.startSuspending(RdCefQuery(1, "ping", false, frame)) }
    }
  }
}
