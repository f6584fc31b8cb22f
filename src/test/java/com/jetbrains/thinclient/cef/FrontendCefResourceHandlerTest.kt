package com.jetbrains.thinclient.cef

import com.jetbrains.rd.ide.model.RdCefBrowser
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FrontendCefResourceHandlerTest {
  @Test
  fun `a browser resource handler stops at its hidden string table`() {
    val factory = FrontendCefResourceHandlerFactory(1, RdCefBrowser()) { it() }
    val error = runCatching { factory.getResourceHandler(null) }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError || it is NoClassDefFoundError })
  }
}
