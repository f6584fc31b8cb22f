/*
 * Tests the thin client's connect flow. A TCP link with a host reaches ThinClientConnection and
 * stops at its hidden label, while a link with no host returns FailedResult without connecting.
 */
package com.jetbrains.thinclient.connection

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.jetbrains.thinclient.link.ConnectionFlowArguments
import com.jetbrains.thinclient.reconnect.ConnectionFlows
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.net.URI

class ThinClientConnectionTest {
  @Test
  fun `the connect flow makes the connection to a host, which stops at its hidden label`() {
    assertStopsAtHiddenStrings(ThinClientConnection::class.java) {
      runBlocking { ConnectionFlows.connect(ConnectionFlowArguments("user", URI("tcp://localhost:5990"))) }
    }
  }

  @Test
  fun `a link without a host fails without a connection`() {
    // A file URI has no host; assertSame requires the one shared FailedResult instance.
    assertSame(FailedResult, runBlocking { ConnectionFlows.connect(ConnectionFlowArguments("user", URI("file:///tmp/x"))) })
  }
}
