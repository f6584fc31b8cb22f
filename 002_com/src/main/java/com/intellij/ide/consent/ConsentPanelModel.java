package com.intellij.ide.consent;

/** What a consent screen shows (its title and first card); ConsentPanel reads it through its hidden member lookup. */
public interface ConsentPanelModel {
}
