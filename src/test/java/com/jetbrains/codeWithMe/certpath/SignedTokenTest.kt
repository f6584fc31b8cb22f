package com.jetbrains.codeWithMe.certpath

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SignedTokenTest {
  @Test
  fun `reading a signed token stops at its hidden string table`() {
    val e = assertThrows<Throwable> { SignedToken("a.b.c.d") }
    assertTrue(e is ExceptionInInitializerError || e is NoClassDefFoundError, e.toString())
  }
}
