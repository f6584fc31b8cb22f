// Stand-in for the IDE's extended product information (host API, not fetched): only the members this project calls.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.util.BuildNumber;

public abstract class ApplicationInfoEx extends ApplicationInfo {
  protected ApplicationInfoEx(BuildNumber build) {
    super(build);
  }

  /** The product's subscription form, or null when it has none. */
  public abstract String getSubscriptionFormId();

  public abstract boolean areSubscriptionTipsAvailable();
}
