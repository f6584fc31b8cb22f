package com.intellij.platform.split.connection.transport.stats

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class TransportStatsTest {
  @Test
  fun `traffic statistics stop at the hidden clock method`() {
    assertThrows<NoSuchMethodException> { TransportStats() }
  }
}
