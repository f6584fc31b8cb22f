package com.intellij.ide.codewithme;

/** The session component that caches licence entries in files named by preferences. */
public interface PrefsBackedFileCache {
}
