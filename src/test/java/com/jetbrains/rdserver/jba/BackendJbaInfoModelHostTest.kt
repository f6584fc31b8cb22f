/*
 * Checks that BackendJbaInfoModelHost for a controller reads account state from the client's
 * jbaInfoModel and sends license calls to it.
 */
package com.jetbrains.rdserver.jba

import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.JbaAuthData
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rdserver.core.protocol
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class BackendJbaInfoModelHostTest {
  @Test
  fun `account state and calls go to the client`() {
    HostApplication()
    val client = connectClient("c2", ClientType.CONTROLLER)
    val host = BackendJbaInfoModelHost.getInstance(client)
    // There is one host per client: a second getInstance returns the same object.
    assertSame(host, BackendJbaInfoModelHost.getInstance(client))
    assertNull(host.userData.value)
    val model = client.protocol.jbaInfoModel
    // A handler set on the client side; it echoes the product code so the reply shows which
    // request it answered.
    model.getAvailableLicenses.setSuspend { _, params -> LicenseListResultModel(emptyList(), "not signed in: ${params.productCode}") }
    assertEquals(JBAccountInfoService.LicenseListResult(emptyList(), "not signed in: XY"), runBlocking { host.getAvailableLicenses("XY") })
    // Setting the auth data on the client model updates both the host's userData and its idToken.
    model.jbaAuthData.value = JbaAuthData(JbaUserModel("1", "u", null, null), "token")
    assertEquals("u", host.userData.value?.loginName)
    assertEquals("token", host.idToken.value)
  }
}
