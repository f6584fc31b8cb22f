// Stand-in for the IDE's settings pages with an id (host API, not fetched).
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
  String getId();
}
