/*
 * Checks how a connected controller's browser service hands out resource handlers. A browser id
 * missing from the protocol's map gets null, while the registered id 7 reaches
 * FrontendCefResourceHandler and ends at its hidden strings.
 */
package com.jetbrains.thinclient.cef

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.service
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.cefModel
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class FrontendCefBrowsersTest {
  @Test
  fun `a browser the host serves to a joined client gets its resource handlers from the browser's factory, which stop at their hidden strings`() {
    HostApplication()
    val client = connectClient("frontend", ClientType.CONTROLLER)
    // Only id 7 is put in the map, so the request for 8 has no browser.
    client.protocol.cefModel.browsers[7] = RdCefBrowser()
    val browsers = client.service<FrontendCefBrowsers>()
    assertNull(browsers.getResourceHandler(8, null))
    assertStopsAtHiddenStrings(FrontendCefResourceHandler::class.java) { browsers.getResourceHandler(7, RdCefFrame("main", "https://localhost/")) }
  }
}
