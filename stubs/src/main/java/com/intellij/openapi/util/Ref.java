// Stand-in for the IDE's Ref (host API, not fetched): only the members this project calls. A mutable holder of one value.
package com.intellij.openapi.util;

public final class Ref<T> {
  private T value;

  public T get() {
    return value;
  }

  public void set(T value) {
    this.value = value;
  }
}
