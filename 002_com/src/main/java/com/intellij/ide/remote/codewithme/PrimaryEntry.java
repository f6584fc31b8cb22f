package com.intellij.ide.remote.codewithme;

import com.intellij.ide.remote.ConsentEntry;

/** The primary consent entry: it is asked with a {@link ConsentRequest} and yields a licensed asset. */
public interface PrimaryEntry extends ConsentEntry {
}
