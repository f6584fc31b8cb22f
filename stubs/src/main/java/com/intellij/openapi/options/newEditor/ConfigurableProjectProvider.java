// Stand-in for the IDE's settings pages that belong to a project (host API, not fetched).
package com.intellij.openapi.options.newEditor;

import com.intellij.openapi.project.Project;

public interface ConfigurableProjectProvider {
  Project getProject();
}
