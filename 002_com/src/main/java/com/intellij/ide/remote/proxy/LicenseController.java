package com.intellij.ide.remote.proxy;

/** The backend of the join-by-code screen: it starts, stops and reports the connection the screen asks for. */
public interface LicenseController {
  /** Starts joining with the code the screen holds (its start button). */
  void start();
}
