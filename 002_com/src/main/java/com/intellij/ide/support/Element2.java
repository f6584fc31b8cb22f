package com.intellij.ide.support;

/** A request or item element passed to an entry's dispatch; its content is reached through hidden member keys. */
public interface Element2 {
}
