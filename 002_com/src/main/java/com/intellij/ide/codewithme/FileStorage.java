package com.intellij.ide.codewithme;

import com.intellij.ide.licensing.ClientSession;
import com.intellij.ide.licensing.codewithme.RemoteIO;

import java.util.Date;

/** A trial licence's store: the file (path given twice, to read and to write) that keeps its dates and hash. */
public final class FileStorage implements RemoteIO {
  private final ClientSession session;
  private final Date startDate;
  private final Date expiryDate;
  private final String extraHash;
  private final String readPath;
  private final String writePath;
  private final long key;

  public FileStorage(ClientSession session, Date startDate, char keyHigh, Date expiryDate, int keyMid, String extraHash,
                     short keyLow, String readPath, String writePath) {
    this.session = session;
    this.startDate = startDate;
    this.expiryDate = expiryDate;
    this.extraHash = extraHash;
    this.readPath = readPath;
    this.writePath = writePath;
    this.key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
  }
}
