// Stand-in for the IDE's product information (host API, not fetched): only the members this project calls.
// The names come from the system properties `idea.product.name` and `idea.version.name`.
package com.intellij.openapi.application.impl;

public final class ApplicationInfoImpl {
  private static final ApplicationInfoImpl SHADOW = new ApplicationInfoImpl();

  public static ApplicationInfoImpl getShadowInstance() {
    return SHADOW;
  }

  public String getFullApplicationName() {
    return System.getProperty("idea.product.name", "Host") + " " + getVersionName();
  }

  public String getVersionName() {
    return System.getProperty("idea.version.name", "1.0");
  }
}
