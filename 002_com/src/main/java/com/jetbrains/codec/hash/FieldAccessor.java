package com.jetbrains.codec.hash;

/** Access to the fields of one class, set up once per class. */
public interface FieldAccessor {
}
