package com.intellij.ide.codewithme;

/** A refusal reported by the sharing host, with its own message. */
final class SharingHost extends Exception implements LicenseError {
  SharingHost(String message) {
    super(message);
  }
}
