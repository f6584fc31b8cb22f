package com.intellij.ide.remote.ui;

/** The consent configuration a help menu reads: its state and its entries. */
public interface ConsentConfig {
}
