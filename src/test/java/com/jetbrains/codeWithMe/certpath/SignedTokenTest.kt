/*
 * Constructs a SignedToken from a three-part dotted string. It checks that the constructor reaches
 * the hidden strings and that no CertPathException appears anywhere in the returned error's cause
 * chain.
 */
package com.jetbrains.codeWithMe.certpath

import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SignedTokenTest {
  @Test
  fun `a signed token is never accepted, its verifier stops at its hidden tables before reading the token`() {
    val error = assertStopsAtHiddenStrings(SignedToken::class.java) { SignedToken("header.payload.signature") }
    // generateSequence walks error, its cause, that cause's cause and so on until null.
    assertTrue(generateSequence(error) { it.cause }.none { it is CertPathException })
  }
}
