package com.intellij.ide.consent.model;

/** The session component that launches what a navigation asks for. */
public interface Launcher {
}
