// Stand-in for the IDE's product information (host API, not fetched): only the members this project calls.
// The names come from the system properties `idea.product.name`, `idea.version.name`, `idea.build.number`;
// the subscription form from `idea.subscription.form.id` (none when unset).
package com.intellij.openapi.application.impl;

import com.intellij.openapi.util.BuildNumber;
import com.intellij.openapi.application.ex.ApplicationInfoEx;

public final class ApplicationInfoImpl extends ApplicationInfoEx {
  private static final ApplicationInfoImpl SHADOW = new ApplicationInfoImpl();

  public ApplicationInfoImpl() {
    super(BuildNumber.fromString(System.getProperty("idea.build.number", "HOST-1.0")));
  }

  public static ApplicationInfoImpl getShadowInstance() {
    return SHADOW;
  }

  public String getFullApplicationName() {
    return System.getProperty("idea.product.name", "Host") + " " + getVersionName();
  }

  public String getVersionName() {
    return System.getProperty("idea.version.name", "1.0");
  }

  @Override
  public String getSubscriptionFormId() {
    return System.getProperty("idea.subscription.form.id");
  }

  @Override
  public boolean areSubscriptionTipsAvailable() {
    return getSubscriptionFormId() != null;
  }
}
