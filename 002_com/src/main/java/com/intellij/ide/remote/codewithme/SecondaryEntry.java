package com.intellij.ide.remote.codewithme;

import com.intellij.ide.remote.ConsentEntry;

/** The secondary consent entry: it yields a consent token, refreshed when needed. */
public interface SecondaryEntry extends ConsentEntry {
}
