/*
 * Only constructing SynchronizedProperty, run inside assertStopsAtHiddenStrings, is needed to
 * reach its hidden strings.
 */
package com.intellij.platform.split.connection.property

import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test

class SynchronizedPropertyTest {
  @Test
  fun `the connection-state property stops at its hidden string table when it is made`() {
    assertStopsAtHiddenStrings(SynchronizedProperty::class.java) { SynchronizedProperty() }
  }
}
