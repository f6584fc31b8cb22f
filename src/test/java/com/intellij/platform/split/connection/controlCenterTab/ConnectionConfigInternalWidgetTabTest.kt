/*
 * Gets the internal connection-config tab from the host's service lookup inside
 * assertStopsAtHiddenStrings. The HostApplication is disposed in finally, so it is released even
 * when the assertion fails.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.HostApplication
import org.junit.jupiter.api.Test

class ConnectionConfigInternalWidgetTabTest {
  @Test
  fun `the internal connection-config tab stops at its hidden string table when the host makes it`() {
    val app = HostApplication()
    try {
      assertStopsAtHiddenStrings(ConnectionConfigInternalWidgetTab::class.java) {
        app.getService(ConnectionConfigInternalWidgetTabImpl::class.java)
      }
    }
    finally {
      app.dispose()
    }
  }
}
