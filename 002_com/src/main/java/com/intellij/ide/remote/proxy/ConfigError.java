package com.intellij.ide.remote.proxy;

/** The consent configuration lacks the entry a load needs. */
public class ConfigError extends Exception {
  public ConfigError(long key, String message) {
    super(message);
  }
}
