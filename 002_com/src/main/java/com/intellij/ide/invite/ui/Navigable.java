package com.intellij.ide.invite.ui;

/** A panel told to refresh what it shows. */
interface Navigable {
  void refresh(long key);
}
