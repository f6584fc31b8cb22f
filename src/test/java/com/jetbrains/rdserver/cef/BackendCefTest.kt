package com.jetbrains.rdserver.cef

import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test

class BackendCefTest {
  @Test
  fun `the browser's message router and resource handler stop at their hidden string tables`() {
    assertStopsAtHiddenStrings(BackendCefMessageRouter::class.java) { BackendCefMessageRouter(null) }
    assertStopsAtHiddenStrings(BackendDefaultCefResourceHandler::class.java) { BackendDefaultCefResourceHandler() }
  }
}
