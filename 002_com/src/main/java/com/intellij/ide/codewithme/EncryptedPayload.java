package com.intellij.ide.codewithme;

/** The hash of a licence key's signed part, checked against the key's signature. */
final class EncryptedPayload {
  private final ProductLicense license;
  private final long key;
  private final byte[] hash;

  EncryptedPayload(ProductLicense license, long key, byte[] hash) {
    this.license = license;
    this.key = key;
    this.hash = hash;
  }
}
