package com.intellij.ide.licensing.codewithme;

/** A licence ticket request: the project, the user, the host's port and certificate, and the session it is for. */
public class ProductInfo {
  private final String projectId;
  private final long projectVersion;
  private final String userId;
  private final String projectHash;
  private final int port;
  private final String productId;
  private final String tlsCert;
  private final String sessionId;
  private final long key;

  public ProductInfo(String projectId, long projectVersion, char keyHigh, String userId, int keyMid, String projectHash,
                     short keyLow, int port, String productId, String tlsCert, String sessionId) {
    this.projectId = projectId;
    this.projectVersion = projectVersion;
    this.userId = userId;
    this.projectHash = projectHash;
    this.port = port;
    this.productId = productId;
    this.tlsCert = tlsCert;
    this.sessionId = sessionId;
    this.key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
  }
}
