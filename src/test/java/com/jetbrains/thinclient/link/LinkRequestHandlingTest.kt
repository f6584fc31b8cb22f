package com.jetbrains.thinclient.link

import com.codeWithMe.test.assertStopsAtHiddenStrings
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import java.net.URI

class LinkRequestHandlingTest {
  @Test
  fun `the loop's link handling stops at the collector's hidden log texts`() {
    val loop = LinkConnectionLoop("user")
    assertStopsAtHiddenStrings(ConnectionTrackerCollector::class.java) {
      runBlocking { loop.run(flowOf(LinkConnectionLoop.NewConnection(URI("tcp://localhost:5990")))) }
    }
  }
}
