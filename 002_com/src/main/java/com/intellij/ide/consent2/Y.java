package com.intellij.ide.consent2;

/** The licence dialog's state: names a licensing client session for the pages. */
public interface Y {
  String I(com.intellij.ide.f.Y session);
}
