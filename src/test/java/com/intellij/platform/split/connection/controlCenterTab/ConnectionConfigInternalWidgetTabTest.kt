package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.idea.HostApplication
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ConnectionConfigInternalWidgetTabTest {
  @Test
  fun `the internal connection-config tab stops at its hidden string table when the host makes it`() {
    val app = HostApplication()
    try {
      val error = runCatching { app.getService(ConnectionConfigInternalWidgetTabImpl::class.java) }.exceptionOrNull()!!
      assertTrue(generateSequence(error) { it.cause }.any { it is ExceptionInInitializerError || it is NoClassDefFoundError })
    }
    finally {
      app.dispose()
    }
  }
}
