package com.intellij.platform.split.connection.registry

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Test
import java.time.Duration

class WireEntryRegistryTest {
  @Test
  fun `the per-client wire registry stops at its hidden string table when it is made`() {
    val lifetime = LifetimeDefinition()
    assertStopsAtHiddenStrings(WireEntryRegistry::class.java) {
      WireEntryRegistry(lifetime, cleanupEnabled = true, timeout = Duration.ofSeconds(1))
    }
    lifetime.terminate()
  }
}
