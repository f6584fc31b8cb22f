package com.intellij.ide.invite.ui.panels;

import com.intellij.ide.invite.ui.PanelType;
import com.intellij.ide.remote.proxy.Item;
import com.intellij.ui.components.JBPanel;

/** Base of the item detail panels: the kind of panel and the item it shows; the subclass resets its content. */
abstract class PanelBase<T extends Item> extends JBPanel<PanelBase<T>> {
  private final PanelType type;
  private final Item item;

  PanelBase(PanelType type, char keyHigh, Item item, int keyMiddle, short keyLow) {
    this.type = type;
    this.item = item;
  }

  abstract void reset(char keyHigh, int keyMiddle, short keyLow);
}
