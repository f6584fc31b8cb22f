package com.intellij.ide.consent;

/** A navigation found the session's configuration unusable. */
public class ConfigException extends Exception {
}
