package com.intellij.platform.split.connection.creation

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.jetbrains.rd.util.lifetime.Lifetime
import org.junit.jupiter.api.Test

class TransportCreatorRegistryTest {
  @Test
  fun `the transport race stops at its hidden string table when the registry is made`() {
    assertStopsAtHiddenStrings(TransportCreatorRegistry::class.java) { TransportCreatorRegistry(Lifetime.Eternal) }
  }
}
