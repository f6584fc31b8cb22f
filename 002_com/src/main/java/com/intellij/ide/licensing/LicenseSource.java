package com.intellij.ide.licensing;

import com.intellij.ide.licensing.codewithme.ProductInfo;
import com.intellij.ide.licensing.codewithme.RemoteIO;
import com.intellij.licensing.tokens.ConsentToken;

import java.util.Date;

/** Where a licence comes from: its settings, expiry and grace, the licence made from a key, ticket requests and their check. */
public interface LicenseSource {
  ClientSession getSettings(long key);

  Date getExpiryDate(long key);

  int getGraceDays(long key);

  boolean isExpired(long key);

  boolean isActive(char key, int key2, short key3);

  ConsentToken createEntry(String contents, long key);

  ProductInfo createRequest(String projectId, long projectVersion, long key, String userId, String projectHash, int port,
                            String productId, String tlsCert, String sessionId);

  BuildValidator getValidator();

  RemoteIO getHolder(char key, int key2, short key3);
}
