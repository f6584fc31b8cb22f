package com.intellij.ide.remote;

/** An entry of the consent configuration (a primary or a secondary one). */
public interface ConsentEntry {
}
