// Stand-in for the IDE's processor interface (host API, not fetched).
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
  boolean process(T t);
}
