/*
 * Builds CopiedBytes and calls toHexLiteral on it inside assertStopsAtHiddenStrings for
 * SealedBytes.
 */
package com.jetbrains.codec.hash

import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test

class SealedBytesTest {
  @Test
  fun `a sealed byte value stops at its hidden string table before it can be written as a hex literal`() {
    assertStopsAtHiddenStrings(SealedBytes::class.java) { CopiedBytes(0L, byteArrayOf(0, 0x5a), true).toHexLiteral(0L) }
  }
}
