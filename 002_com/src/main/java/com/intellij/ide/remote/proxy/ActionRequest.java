package com.intellij.ide.remote.proxy;

import java.util.List;

/**
 * A message with actions that a session model holds (the newer of two wins) and asks its panel to show in a banner.
 */
public record ActionRequest(String text, List<BannerAction> actions, boolean closable) {
}
