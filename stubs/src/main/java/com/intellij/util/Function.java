// Stand-in for the IDE's function interface (host API, not fetched).
package com.intellij.util;

@FunctionalInterface
public interface Function<Param, Result> {
  Result fun(Param param);
}
