// Stand-in for the IDE's Producer (host API, not fetched): a value made on demand.
package com.intellij.util;

@FunctionalInterface
public interface Producer<T> {
  T produce();
}
