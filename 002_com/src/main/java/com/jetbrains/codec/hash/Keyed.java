package com.jetbrains.codec.hash;

/** Marks a value that is key material. */
public interface Keyed {
}
