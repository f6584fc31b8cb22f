package com.intellij.ide.invite.ui;

import com.intellij.ide.consent2.ActionHost;
import com.intellij.ui.components.JBPanel;

/** Base of the list panels: the host they belong to and the model they show; the subclass sets up its content. */
abstract class PanelBase<T> extends JBPanel<PanelBase<T>> {
  private final ActionHost host;
  private final T model;

  PanelBase(ActionHost host, char keyHigh, T model, int keyMiddle, short keyLow) {
    this.host = host;
    this.model = model;
  }

  abstract void setup(char keyHigh, int keyMiddle, short keyLow);
}
