package com.jetbrains.codec.hash;

/** The field access of one class ({@link SealedBytes} sets one up for itself). */
final class ReflectionHelper implements FieldAccessor {
  private final Class<?> owner;
  private final int count;

  ReflectionHelper(char keyChar, int keyInt, Class<?> owner, short keyShort, int count) {
    this.owner = owner;
    this.count = count;
  }
}
