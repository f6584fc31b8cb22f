package com.intellij.ide.consent.model;

/** The result a navigation request reports to its caller. */
public interface NavigationResult {
}
