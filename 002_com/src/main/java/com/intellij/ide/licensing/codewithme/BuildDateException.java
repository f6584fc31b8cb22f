package com.intellij.ide.licensing.codewithme;

import java.util.Date;

/** A licence check that refused a build made after the licence's date. */
public class BuildDateException extends RuntimeException {
  private final Date buildDate;
  private final long key;

  public BuildDateException(Date buildDate, char keyHigh, int keyMid, short keyLow) {
    this.buildDate = buildDate;
    this.key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
  }
}
