// Stand-in for the IDE's module (host API, not fetched): a named part of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public interface Module {
  String getName();

  Project getProject();

  /** The module file: by default NAME.iml in the project folder. */
  default String getModuleFilePath() { return getProject().getBasePath() + "/" + getName() + ".iml"; }
}
