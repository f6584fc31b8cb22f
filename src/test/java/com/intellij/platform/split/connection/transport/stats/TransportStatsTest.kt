/*
 * Constructs TransportStats and expects the constructor itself to throw NoSuchMethodException with
 * the exact message asserted below.
 */
package com.intellij.platform.split.connection.transport.stats

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TransportStatsTest {
  @Test
  fun `traffic statistics stop at the hidden clock lookup when they start`() {
    val error = assertThrows(NoSuchMethodException::class.java) { TransportStats() }
    assertEquals("hidden member key -7055380023346949123", error.message)
    // A stack frame from TransportStats' constructor must be present. The full trace is the
    // failure message, for diagnosis.
    assertTrue(error.stackTrace.any { it.className == TransportStats::class.java.name && it.methodName == "<init>" }, error.stackTraceToString())
  }
}
