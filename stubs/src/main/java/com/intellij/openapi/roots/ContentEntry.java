// Stand-in for the IDE's module content entries and root model (host API, not fetched).
package com.intellij.openapi.roots;

public interface ContentEntry {
  /** The entry's folder as a file URL. */
  String getUrl();
}
