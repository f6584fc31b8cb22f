// Stand-in for the IDE's settings groups (host API, not fetched): a named group of settings pages.
package com.intellij.openapi.options;

public interface ConfigurableGroup {
  String getDisplayName();

  Configurable[] getConfigurables();
}
