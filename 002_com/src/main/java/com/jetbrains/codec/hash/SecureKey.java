package com.jetbrains.codec.hash;

/** A {@link SealedBytes} value seen as key material. */
public class SecureKey extends SealedBytes {
  SecureKey(byte[] bytes, long key, boolean validate) {
    super(bytes, validate, (char) (key >>> 48), (int) (key << 16 >>> 32), (short) (key << 48 >>> 48));
  }
}
