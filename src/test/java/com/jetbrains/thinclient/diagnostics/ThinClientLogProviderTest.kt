package com.jetbrains.thinclient.diagnostics

import com.intellij.idea.HostApplication
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ThinClientLogProviderTest {
  @Test
  fun `the registered session-log provider stops at its hidden folder pattern`() {
    val error = runCatching { HostApplication().extensions("com.intellij.logProvider") }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError })
    assertTrue(chain.any { it is StringIndexOutOfBoundsException })
  }
}
