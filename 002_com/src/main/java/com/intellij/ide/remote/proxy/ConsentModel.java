package com.intellij.ide.remote.proxy;

/** The privacy/consent options behind their screen: a screen model whose action the screen's button performs. */
public interface ConsentModel extends Listener, ScreenModel {
  void performAction();
}
