package com.intellij.ide.codewithme;

/** Receives {@link JsonWalker}'s walk; its callbacks are reached through hidden member keys. */
public interface JsonHandler {
}
