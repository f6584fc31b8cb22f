package com.jetbrains.codec.hash;

/** A copy of a {@link SealedBytes} value. */
public class CopiedBytes extends SealedBytes {
  CopiedBytes(long key, byte[] bytes, boolean validate) {
    super(bytes, validate, (char) (key >>> 48), (int) (key << 16 >>> 32), (short) (key << 48 >>> 48));
  }
}
