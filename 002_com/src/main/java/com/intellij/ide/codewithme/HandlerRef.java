package com.intellij.ide.codewithme;

/** A callback handed to {@link JsonWalker}; its members are reached through hidden member keys. */
public interface HandlerRef {
}
