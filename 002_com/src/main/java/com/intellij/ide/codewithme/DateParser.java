package com.intellij.ide.codewithme;

/** A query for the expiry date written in a licence key of the named product. */
final class DateParser {
  private final String productName;
  private final long key;

  DateParser(String productName, long key) {
    this.productName = productName;
    this.key = key;
  }
}
