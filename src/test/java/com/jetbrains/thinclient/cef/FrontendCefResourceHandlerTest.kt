package com.jetbrains.thinclient.cef

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.util.reactive.IScheduler
import org.junit.jupiter.api.Test

class FrontendCefResourceHandlerTest {
  @Test
  fun `a browser resource request's handler, made by the factory, stops at its hidden strings`() {
    val factory = FrontendCefResourceHandlerFactory(1, RdCefBrowser(), object : IScheduler {
      override fun queue(action: () -> Unit) = action()
    })
    assertStopsAtHiddenStrings(FrontendCefResourceHandler::class.java) { factory.create(RdCefFrame("main", "https://localhost/")) }
  }
}
