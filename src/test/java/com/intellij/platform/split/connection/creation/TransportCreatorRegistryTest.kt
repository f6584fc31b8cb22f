package com.intellij.platform.split.connection.creation

import com.jetbrains.rd.util.lifetime.Lifetime
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TransportCreatorRegistryTest {
  @Test
  fun `the transport race stops at its hidden string table when the registry is made`() {
    val chain = generateSequence(runCatching { TransportCreatorRegistry(Lifetime.Eternal) }.exceptionOrNull()!!) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError || it is NoClassDefFoundError }, chain.toString())
  }
}
