package com.intellij.ide.remote.proxy;

/** A property value as a model stores it (so a stored null differs from none). */
public final class ModelValue<T> {
  private final T value;

  public ModelValue(T value) {
    this.value = value;
  }

  public T getValue() {
    return value;
  }
}
