// Stand-in for the IDE's editable module root model (host API, not fetched).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public interface ModifiableRootModel {
  Module getModule();

  ContentEntry[] getContentEntries();
}
