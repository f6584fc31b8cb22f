package com.intellij.ide.remote.proxy;

/** The owner of the settings/policy screen: a screen model that can show the policy. */
public interface PanelOwner extends Listener, ScreenModel {
  void showPolicy();
}
