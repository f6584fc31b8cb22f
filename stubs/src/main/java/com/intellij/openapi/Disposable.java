// Stand-in for the IDE's Disposable (host API, not fetched): something that releases its resources once.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
