// Stand-in for the IDE's comparison helpers (host API, not fetched).
package com.intellij.openapi.util;

import java.util.Collection;
import java.util.HashSet;

public final class Comparing {
  private Comparing() {}

  /** Whether the two collections hold the same elements, in any order. */
  public static <T> boolean haveEqualElements(Collection<? extends T> a, Collection<? extends T> b) {
    if (a.size() != b.size()) return false;
    return new HashSet<T>(a).equals(new HashSet<T>(b));
  }
}
