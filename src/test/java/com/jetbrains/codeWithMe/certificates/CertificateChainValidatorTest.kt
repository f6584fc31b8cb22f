/*
 * Calls buildChain with empty bytes, 0L, no certificates and false, on a validator built from a
 * Channel of two empty arrays, inside assertStopsAtHiddenStrings.
 */
package com.jetbrains.codeWithMe.certificates

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.jetbrains.beans.Channel
import org.junit.jupiter.api.Test

class CertificateChainValidatorTest {
  @Test
  fun `no certificate chain is accepted, the validator stops at its hidden string table`() {
    assertStopsAtHiddenStrings(CertificateChainValidator::class.java) {
      CertificateChainValidator(Channel(ByteArray(0), ByteArray(0))).buildChain(ByteArray(0), 0L, emptyList<ByteArray>(), false)
    }
  }
}
