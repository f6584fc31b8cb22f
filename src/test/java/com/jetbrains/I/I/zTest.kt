/*
 * Calls z.I with 0L and a plain Any inside assertStopsAtHiddenStrings for class z.
 */
package com.jetbrains.I.I

import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test

class zTest {
  @Test
  fun `rendering a bean as text stops at the hidden table of ignored property names`() {
    assertStopsAtHiddenStrings(z::class.java) { z.I(0L, Any()) }
  }
}
