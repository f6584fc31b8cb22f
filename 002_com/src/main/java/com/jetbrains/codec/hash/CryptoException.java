package com.jetbrains.codec.hash;

/** A key value that can't be encoded. */
public class CryptoException extends IllegalStateException {
  public CryptoException(long key, String message, Throwable cause) {
    super(message, cause);
  }
}
