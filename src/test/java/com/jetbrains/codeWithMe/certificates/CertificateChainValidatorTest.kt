package com.jetbrains.codeWithMe.certificates

import com.intellij.platform.split.connection.network.quic.assertStopsAtHiddenStrings
import com.jetbrains.beans.Channel
import org.junit.jupiter.api.Test

class CertificateChainValidatorTest {
  @Test
  fun `no certificate chain is accepted, the validator stops at its hidden string table`() {
    assertStopsAtHiddenStrings {
      CertificateChainValidator(Channel(ByteArray(0), ByteArray(0))).buildChain(ByteArray(0), 0L, emptyList<ByteArray>(), false)
    }
  }
}
