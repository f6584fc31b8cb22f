// Stand-in for the IDE's product names (host API, not fetched): only the members this project calls.
// The name comes from the system property `idea.product.name`.
package com.intellij.openapi.application;

public final class ApplicationNamesInfo {
  private static final ApplicationNamesInfo INSTANCE = new ApplicationNamesInfo();

  public static ApplicationNamesInfo getInstance() {
    return INSTANCE;
  }

  public String getFullProductName() {
    return System.getProperty("idea.product.name", "Host");
  }
}
