package com.jetbrains.codeWithMe.certpath

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SignedTokenTest {
  @Test
  fun `a signed token is never accepted, its verifier stops at its hidden tables before reading the token`() {
    val error = runCatching { SignedToken("header.payload.signature") }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError || it is NoClassDefFoundError })
    assertTrue(chain.none { it is CertPathException })
  }
}
