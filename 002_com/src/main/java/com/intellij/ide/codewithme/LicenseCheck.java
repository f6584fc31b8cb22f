package com.intellij.ide.codewithme;

import java.util.Date;

/** A licence validity query: product, start and expiry dates, and whether the grace period counts. */
final class LicenseCheck {
  private final String productName;
  private final Date startDate;
  private final Date expiryDate;
  private final boolean option;
  private final long key;

  LicenseCheck(String productName, Date startDate, Date expiryDate, boolean option, long key) {
    this.productName = productName;
    this.startDate = startDate;
    this.expiryDate = expiryDate;
    this.option = option;
    this.key = key;
  }
}
