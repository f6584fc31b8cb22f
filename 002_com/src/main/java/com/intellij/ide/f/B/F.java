package com.intellij.ide.f.B;

/** A licence session's request options: the client session, the product name and the option word. */
class F implements com.intellij.ide.f.o {
  final com.intellij.ide.f.Y session;
  final long key;
  final String name;
  final int option;

  F(com.intellij.ide.f.Y session, long key, String name, int option) {
    this.session = session;
    this.key = key;
    this.name = name;
    this.option = option;
  }
}
