package com.intellij.ide.consent;

/** A pending registration with the licence server. */
public interface LicenseConnection {
}
