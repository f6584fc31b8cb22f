/*
 * Checks that launching thinClient with a link and a user name runs the link loop, whose request
 * handling ends at ConnectionTrackerCollector's hidden log texts.
 */
package com.jetbrains.thinclient.link

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.launch
import org.junit.jupiter.api.Test

class ThinClientStarterTest {
  @Test
  fun `the thin client's start opens the link in the link loop, whose request handling stops at its hidden log texts`() {
    assertStopsAtHiddenStrings(ConnectionTrackerCollector::class.java) { launch(listOf("thinClient", "tcp://localhost:5990", "alice")) }
  }
}
