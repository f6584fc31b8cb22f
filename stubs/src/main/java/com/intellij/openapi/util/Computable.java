// Stand-in for the IDE's computable interface (host API, not fetched).
package com.intellij.openapi.util;

@FunctionalInterface
public interface Computable<T> {
  T compute();
}
