// Stand-in for the Python plug-in's content-entries editor (plug-in API, not fetched): the module's entries.
package com.jetbrains.python.module;

import com.intellij.openapi.roots.ContentEntry;

public interface PyContentEntriesEditor {
  ContentEntry[] getContentEntries();
}
