package com.intellij.ide.f.B;

import java.util.function.Supplier;

/** Where a licence session's current licence comes from. */
public class N {
  final Supplier<?> source;

  public N(Supplier<?> source) {
    this.source = source;
  }
}
