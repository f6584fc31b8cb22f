package com.jetbrains.codec.hash;

/** A value that can be written as a {@code #}-prefixed hex literal. */
public interface HexEncodable {
  String toHexLiteral(long key) throws IllegalAccessException;
}
