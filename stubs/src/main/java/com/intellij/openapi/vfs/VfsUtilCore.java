// Stand-in for the IDE's file-system helpers (host API, not fetched): file URLs to paths.
package com.intellij.openapi.vfs;

public final class VfsUtilCore {
  private VfsUtilCore() {}

  public static String urlToPath(String url) {
    if (url == null) return "";
    int separator = url.indexOf("://");
    return separator < 0 ? url : url.substring(separator + 3);
  }
}
