package com.intellij.ide.f.e.f;

/** A typed property of a licence dialog page (its flags are {@code IO<Boolean>}); the class also holds the obfuscator's
 *  opaque-predicate word, 0 in every normal run. */
final class IO<T> {
  private static int flag;

  static int I() {
    return flag;
  }

  static int f() {
    return flag;
  }
}
