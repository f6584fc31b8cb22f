package com.jetbrains.codec.hash;

/** Base of the key byte values: compared by content, copied, and viewed as a secure key. */
public abstract class KeyBase {
  abstract boolean contentEquals(KeyBase other, long key);

  abstract KeyBase duplicate(long key);

  abstract KeyBase createView(char keyChar, int keyInt, short keyShort);
}
