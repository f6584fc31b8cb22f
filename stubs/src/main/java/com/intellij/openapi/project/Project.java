// Stand-in for the IDE's Project (host API, not fetched): an opened project folder with its services.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager {
  String getName();

  String getBasePath();

  boolean isDefault();

  boolean isOpen();
}
