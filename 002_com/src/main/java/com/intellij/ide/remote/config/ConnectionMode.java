package com.intellij.ide.remote.config;

/** How a sharing session lets its guests connect; its values are reached through hidden member keys. */
public final class ConnectionMode {
}
