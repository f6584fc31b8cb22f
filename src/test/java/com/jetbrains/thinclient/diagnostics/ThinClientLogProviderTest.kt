/*
 * Checks that listing the logProvider extensions creates ThinClientLogProvider and ends at its
 * hidden strings.
 */
package com.jetbrains.thinclient.diagnostics

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.HostApplication
import org.junit.jupiter.api.Test

class ThinClientLogProviderTest {
  @Test
  fun `the registered session-log provider stops at its hidden folder pattern`() {
    assertStopsAtHiddenStrings(ThinClientLogProvider::class.java) { HostApplication().extensions("com.intellij.logProvider") }
  }
}
