package com.intellij.ide.f.e.f;

/** A licence dialog page whose members can change and that can go on to its next step. */
interface I5 {
  void I(e member, boolean insist, long stamp);

  void G(long stamp);
}
