package com.intellij.ide.remote.proxy.model;

import com.intellij.ide.remote.proxy.Listener;

/** A model that holds a value a banner action is performed with. */
public interface Holder extends Listener {
}
