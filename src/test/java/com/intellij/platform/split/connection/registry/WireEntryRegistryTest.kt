package com.intellij.platform.split.connection.registry

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.time.Duration

class WireEntryRegistryTest {
  @Test
  fun `the per-client wire registry stops at its hidden string table when it is made`() {
    val lifetime = LifetimeDefinition()
    val error = runCatching { WireEntryRegistry(lifetime, cleanupEnabled = true, timeout = Duration.ofSeconds(1)) }.exceptionOrNull()!!
    lifetime.terminate()
    assertTrue(generateSequence(error) { it.cause }.any { it is ExceptionInInitializerError || it is NoClassDefFoundError })
  }
}
