package com.intellij.ide.remote.proxy;

import com.intellij.ide.consent2.ActionHost;

/** A property model bound to a remote session: the {@link ModelProxy} that session models wire their rules on. */
public abstract class RemoteBase extends ModelProxy {
  protected RemoteBase(char high, int middle, short low, ActionHost host) {
    super(high, middle, low, host);
  }
}
