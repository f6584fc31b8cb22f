package com.intellij.ide.consent2;

/** An entry of the licence dialog: its text. */
public interface IO {
  String e();
}
