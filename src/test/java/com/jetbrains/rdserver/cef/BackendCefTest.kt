package com.jetbrains.rdserver.cef

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BackendCefTest {
  private fun stopsAtHiddenStrings(create: () -> Any) {
    val error = runCatching(create).exceptionOrNull()
    assertTrue(error is ExceptionInInitializerError && error.cause is StringIndexOutOfBoundsException, "$error")
  }

  @Test
  fun `the browser's message router and resource handler stop at their hidden string tables`() {
    stopsAtHiddenStrings { BackendCefMessageRouter(null) }
    stopsAtHiddenStrings { BackendDefaultCefResourceHandler() }
  }
}
