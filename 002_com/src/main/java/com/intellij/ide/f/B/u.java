package com.intellij.ide.f.B;

/** A licence session's entry for one backend plug-in and its licence request. */
class u {
  final t owner;
  final com.intellij.ide.f.I.B descriptor;
  final long key;
  final com.intellij.ide.f.I.F request;

  u(t owner, com.intellij.ide.f.I.B descriptor, long key, com.intellij.ide.f.I.F request) {
    this.owner = owner;
    this.descriptor = descriptor;
    this.key = key;
    this.request = request;
  }
}
