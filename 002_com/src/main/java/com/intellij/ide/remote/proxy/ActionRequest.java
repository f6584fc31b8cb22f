package com.intellij.ide.remote.proxy;

import java.util.List;

/** A message a screen model asks its panel to show in a banner, with the banner's actions. */
public record ActionRequest(String text, List<ActionCallback2> actions, boolean closable) {
}
