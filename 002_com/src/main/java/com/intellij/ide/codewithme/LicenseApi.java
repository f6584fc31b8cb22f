package com.intellij.ide.codewithme;

import java.util.Date;

/** What a licence answers about itself: its key, product, dates and kind (trial, floating, limited, ...). */
public interface LicenseApi {
  String getLicenseKey(long securityNumber);

  SessionHandle getConnection(long securityNumber);

  String getProductName(char keyHigh, int keyMid, short keyLow);

  Date getStartDate(char keyHigh, int keyMid, short keyLow);

  boolean isValid(long securityNumber);

  boolean validate(long securityNumber, boolean option);

  Date getExpiryDate(long securityNumber);

  String formatKey(long securityNumber);

  boolean isSet(long securityNumber);

  boolean isFloating(char keyHigh, int keyMid, short keyLow);

  boolean isTrial(long securityNumber);

  boolean isLimited(long securityNumber);

  boolean isPerpetual(long securityNumber);

  boolean isOffline(char keyHigh, int keyMid, short keyLow);

  int getSeats(char keyHigh, int keyMid, short keyLow);

  Date getLastCheck(long securityNumber);
}
