package com.intellij.ide.remote.proxy;

/** A listener's subscription to a model property; detaching it stops the deliveries. */
@FunctionalInterface
public interface ModelSubscription {
  void detach();
}
