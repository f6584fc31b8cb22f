package com.intellij.ide.invite.ui;

import com.intellij.ide.remote.proxy.Listener;
import com.intellij.ui.InlineBanner;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBUI;

/** Base of the invite panels over a screen model: the model, where the panel is shown, and its banner area. */
abstract class LicenseBasePanel<T> extends SharingFlags<T> {
  enum Host { DIALOG, POPUP }

  final Listener myListener;
  Host host = Host.DIALOG;

  @SuppressWarnings("unchecked")
  LicenseBasePanel(char keyHigh, Listener listener, int keyMiddle, short keyLow) {
    super(keyHigh, keyMiddle, keyLow, (T) listener);
    myListener = listener;
  }

  abstract void buildLayout(char keyHigh, int keyMiddle, short keyLow);

  /** A banner panel's cards are its layout. */
  @Override
  void setupCards(char keyHigh, int keyMiddle, short keyLow) {
    buildLayout(keyHigh, keyMiddle, keyLow);
  }

  int getLeftMargin(long key) {
    return JBUI.scale(host == Host.POPUP ? 12 : 20);
  }

  JBPanel<?> createBannersPanel(long key) {
    return new JBPanel<>();
  }

  boolean isBannerOverlaid() {
    return false;
  }

  void setupBanner(InlineBanner banner, long key) {
  }
}
