// Stand-in for the IDE's 64-bit string hash (host API, not fetched): only the members this project calls.
package com.intellij.openapi.util.text;

public final class StringHash {
  private StringHash() {
  }

  /** A 64-bit hash of the text's characters (own polynomial hash with a final mix). */
  public static long buz(String text) {
    long hash = 0;
    for (int i = 0; i < text.length(); i++) {
      hash = hash * 0x100000001b3L + text.charAt(i);
    }
    return hash ^ (hash >>> 31);
  }
}
