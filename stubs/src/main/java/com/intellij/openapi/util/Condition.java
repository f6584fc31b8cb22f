// Stand-in for the IDE's condition (host API, not fetched): a test on one value.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Condition<T> {
  boolean value(T t);
}
