/*
 * Checks that a controller joining the host creates BackendRemoteSettingsHost, and that its stop
 * at the hidden string table is recorded among the application's activity failures.
 */
package com.jetbrains.rdserver.options

import com.codeWithMe.test.connectClient
import com.codeWithMe.test.stoppedAtHiddenStrings
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BackendRemoteSettingsHostTest {
  @Test
  fun `a controlling client's remote settings host is made as it joins, and stops at its hidden string table`() {
    val app = HostApplication()
    connectClient("controller", ClientType.CONTROLLER)
    // If none matches, the message prints every recorded failure.
    assertTrue(app.activityFailures.any { stoppedAtHiddenStrings(it, BackendRemoteSettingsHost::class.java) }, "${app.activityFailures}")
  }
}
