// Stand-in for the IDE's computation that may throw (host API, not fetched).
package com.intellij.openapi.util;

@FunctionalInterface
public interface ThrowableComputable<T, E extends Throwable> {
  T compute() throws E;
}
