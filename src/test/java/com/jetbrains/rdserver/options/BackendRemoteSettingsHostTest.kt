package com.jetbrains.rdserver.options

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.util.lifetime.Lifetime
import org.junit.jupiter.api.Test

class BackendRemoteSettingsHostTest {
  @Test
  fun `the controller's remote settings host stops at its hidden string table`() {
    HostApplication()
    val controller = connectClient("controller", ClientType.CONTROLLER)
    assertStopsAtHiddenStrings(BackendRemoteSettingsHost::class.java) { BackendRemoteSettingsHost(Lifetime.Eternal, null, controller).bind() }
  }
}
