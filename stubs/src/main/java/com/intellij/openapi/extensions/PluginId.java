// Stand-in for the IDE's plug-in id (host API, not fetched): only the members this project calls.
package com.intellij.openapi.extensions;

public final class PluginId {
  private final String idString;

  private PluginId(String idString) {
    this.idString = idString;
  }

  public static PluginId getId(String idString) {
    return new PluginId(idString);
  }

  public String getIdString() {
    return idString;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PluginId other && idString.equals(other.idString);
  }

  @Override
  public int hashCode() {
    return idString.hashCode();
  }
}
