// Stand-in for the IDE's module (host API, not fetched): a named part of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public interface Module {
  String getName();

  Project getProject();
}
