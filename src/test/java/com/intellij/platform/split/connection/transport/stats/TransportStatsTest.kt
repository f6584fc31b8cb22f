package com.intellij.platform.split.connection.transport.stats

import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class TransportStatsTest {
  @Test
  fun `traffic statistics stop at the hidden clock lookup when they start`() {
    assertThrows(NoSuchMethodException::class.java) { TransportStats() }
  }
}
