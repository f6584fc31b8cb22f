package com.intellij.ide.invite.ui.panels;

/** A panel told when what it shows has changed. */
interface Navigable {
  void notifyChanged(long key);
}
