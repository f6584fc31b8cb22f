package com.intellij.ide.f.e;

/** The licensing gates' opaque-predicate word: an array that is non-null in every normal run. */
public final class h {
  private static final com.intellij.ide.f.m[] guard = new com.intellij.ide.f.m[0];

  private h() {
  }

  public static com.intellij.ide.f.m[] I() {
    return guard;
  }
}
