package com.intellij.ide.f.B;

import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;

/**
 * A licence session: its subclasses say where the licence comes from; this base hands out the current licence
 * (from its {@link N} source) and is released once.
 */
public abstract class t {
  private static int flag;
  final long key;
  final N source;
  volatile boolean released;

  protected t(long key, N source) {
    this.key = key;
    this.source = source;
  }

  /** The obfuscator's opaque-predicate word; 0 in every normal run. */
  static int F() { return flag; }

  static int e() { return flag; }

  protected abstract boolean l(char keyHigh, int keyMiddle, short keyLow);

  public abstract com.intellij.ide.f.G I_3(long key);

  public abstract com.intellij.ide.f.w I_4(long key);

  public abstract String I_5(long key);

  public abstract com.intellij.ide.f.o I_6(long key);

  protected abstract boolean m(long key);

  public abstract void I(com.intellij.ide.f.X x, long key);

  protected abstract void h_3(long key);

  protected abstract void F(char keyHigh, int keyMiddle, short keyLow);

  /** The current licence, from the session's source; null once released. */
  public Deferred I_7(long key) {
    return CompletableDeferredKt.CompletableDeferred(released ? null : source.source.get());
  }

  protected void B_3(long key) {
    released = true;
  }
}
