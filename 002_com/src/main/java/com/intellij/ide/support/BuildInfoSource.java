package com.intellij.ide.support;

/** Where an entry's build information comes from; read through hidden member keys. */
public interface BuildInfoSource {
}
