package com.intellij.platform.split.connection.property

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SynchronizedPropertyTest {
  @Test
  fun `the connection-state property stops at its hidden string table when it is made`() {
    val error = runCatching { SynchronizedProperty() }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError || it is NoClassDefFoundError })
  }
}
