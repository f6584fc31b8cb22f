package com.intellij.ide.f.I;

import java.io.File;

/** A backend plug-in's licence request: its descriptor, the licence server's token and the cache folder. */
public class F {
  final B descriptor;
  final String token;
  final long key;
  final File cacheFile;

  public F(B descriptor, String token, long key, File cacheFile) {
    this.descriptor = descriptor;
    this.token = token;
    this.key = key;
    this.cacheFile = cacheFile;
  }
}
